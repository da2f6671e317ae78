/*
 * Maps a question to the pregunta table through ORMLite, with its type, its text and a used flag;
 * the id has no accessors and is assigned by the database on insert.
 */
package zenralin.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "pregunta")
public class PreguntaDao {

	@DatabaseField(allowGeneratedIdInsert = true, generatedId = true, id = false)
	private int id;

	@DatabaseField
	private String tipo;

	@DatabaseField
	private String descripcion;

	@DatabaseField
	private boolean utilizada;

	public String getDescripcion() {
		return descripcion;
	}

	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}

	public boolean isUtilizada() {
		return utilizada;
	}

	public void setUtilizada(boolean utilizada) {
		this.utilizada = utilizada;
	}

	public String getTipo() {
		return tipo;
	}

	public void setTipo(String tipo) {
		this.tipo = tipo;
	}
}
