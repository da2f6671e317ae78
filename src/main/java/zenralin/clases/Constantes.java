package zenralin.clases;

/**
 * Claves de los extras con los que las listas abren los formularios en modo edicion.
 */
public class Constantes {

	/**
	 * Valor del extra "MODE" que pone un formulario en modo edicion.
	 */
	public static final String EDITMODE = "EDITMODE";

	/**
	 * Clave del extra con el id del registro a editar.
	 */
	public static final String EXTRAKEY_ID = "EXTRAKEY_ID";
}
