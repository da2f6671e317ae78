package zenralin.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Una prenda que el jugador debe cumplir. Las filas borradas quedan en la tabla con isDeleted en 1.
 */
@DatabaseTable(tableName = "prenda")
public class PrendaDao {

	@DatabaseField(allowGeneratedIdInsert=true, generatedId=true, id=false)
	private int id;

	@DatabaseField
	private String descripcion;

	@DatabaseField
	private boolean utilizada;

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

	public String getDescripcion() {
		return descripcion;
	}

	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}

	public void setUtilizada(boolean utilizada) {
		this.utilizada = utilizada;
	}

	public void setIsDeleted(int isDeleted) {
		this.isDeleted = isDeleted;
	}

	/**
	 * Solo la descripcion, que es lo que muestra el ArrayAdapter de la lista.
	 */
	@Override
	public String toString() {
		return descripcion;
	}

	/************************* getters y setters **********************************/
	/******************************************************************************/
}
