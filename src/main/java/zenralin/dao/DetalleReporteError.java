/*
 * Maps one detail row of an error report to the detalleReporteError table through ORMLite and
 * turns it into a Gson JsonObject. Each row points at its parent ReporteError, whose toJSON and
 * detalletoJSON collect the details into one JSON array.
 */
package zenralin.dao;

import com.google.gson.JsonObject;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "detalleReporteError")
public class DetalleReporteError {

	@DatabaseField(allowGeneratedIdInsert=true, generatedId=true, id=false)
	private int id;

	/**
	 * Required link to the parent report. foreignAutoRefresh makes ORMLite load the parent's
	 * fields when a detail is read, so getReporteError() returns a filled object and not one
	 * holding only the id.
	 */
	@DatabaseField(canBeNull = false, foreign = true, foreignAutoRefresh = true)
	private ReporteError reporteError;

	@DatabaseField
	private String tipoDetalle;

	@DatabaseField
	private String descripcion;

	/***********************************************************************************************/
	/*********************************** getters y setters *****************************************/

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTipoDetalle() {
		return tipoDetalle;
	}

	public void setTipoDetalle(String tipoDetalle) {
		this.tipoDetalle = tipoDetalle;
	}

	public ReporteError getReporteError() {
		return reporteError;
	}

	public void setReporteError(ReporteError reporteError) {
		this.reporteError = reporteError;
	}

	public String getDescripcion() {
		return descripcion;
	}

	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}

	/*********************************** getters y setters *****************************************/
	/***********************************************************************************************/
	/*********************************** funciones *************************************************/
	
	public JsonObject toJson()
	{
		// BussID is always 0 and Deleted always false, whatever is stored. Only idReporteError is
		// read through another object, so a detail with a null reporteError throws
		// NullPointerException here.
		JsonObject jo = new JsonObject();
		jo.addProperty("BussID", 0);
		jo.addProperty("idReporteError", getReporteError().getId());
		jo.addProperty("descripcion", getDescripcion());
		jo.addProperty("Deleted", false);
		jo.addProperty("tipoDetalle", getTipoDetalle());
		return jo;
	}
	
	/*********************************** funciones *************************************************/
	/***********************************************************************************************/
}
