package zenralin.clases;

/**
 * Un trago registrado en la partida: que bebida tomo que persona, y si fue fondo blanco.
 */
public class Calculos {

	private int idItem;

	private int idPersona;

	private boolean fondoBlanco;

	/************************* getters y setters **********************************/

	public int getIdItem() {
		return idItem;
	}

	public void setIdItem(int idItem) {
		this.idItem = idItem;
	}

	public int getIdPersona() {
		return idPersona;
	}

	public void setIdPersona(int idPersona) {
		this.idPersona = idPersona;
	}

	public boolean isFondoBlanco() {
		return fondoBlanco;
	}

	public void setFondoBlanco(boolean fondoBlanco) {
		this.fondoBlanco = fondoBlanco;
	}
}
