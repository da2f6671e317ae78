package zenralin.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Una bebida con su graduacion alcoholica. Como en persona, las filas borradas quedan en la tabla
 * con isDeleted en 1.
 */
@DatabaseTable(tableName = "item")
public class ItemDao {

	@DatabaseField(allowGeneratedIdInsert=true, generatedId=true, id=false)
	private int id;

	@DatabaseField
	private String nombre;

	@DatabaseField
	private double graduacion;

	/**
	 * 0 es no eliminado, 1 es eliminado.
	 */
	@DatabaseField
	private int isDeleted = 0;

	/******************************************************************************/
	/************************* getters y setters **********************************/

	public int getId() {
		return id;
	}

	public String getNombre() {
		return nombre;
	}

	public void setNombre(String nombre) {
		this.nombre = nombre;
	}

	public double getGraduacion() {
		return graduacion;
	}

	public void setGraduacion(double graduacion) {
		this.graduacion = graduacion;
	}

	public void setIsDeleted(int isDeleted) {
		this.isDeleted = isDeleted;
	}

	/**
	 * Solo el nombre, que es lo que muestra el ArrayAdapter de la lista.
	 */
	@Override
	public String toString() {
		return nombre;
	}

	/************************* getters y setters **********************************/
	/******************************************************************************/
}
