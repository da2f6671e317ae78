/*
 * Maps an error report to the reporteError table through ORMLite and serializes it with Gson. Its
 * detail rows live in the detalleReporteError table and are loaded eagerly into
 * detalleReporteErrorList whenever a report is read, so toJSON and detalletoJSON can walk them
 * without another query. Both JSON methods convert each detail with DetalleReporteError.toJson and
 * put the results under the key DetalleReporteError.
 */
package zenralin.dao;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Collection;
import java.util.Date;

@DatabaseTable(tableName = "reporteError")
public class ReporteError {

	/**
	 * Stored as DataType.DATE. toJSON writes neither of the two dates.
	 */
	@DatabaseField(dataType = DataType.DATE)
	private Date fechaRecepcion;
	
	@DatabaseField(dataType = DataType.DATE)
	private Date fechaCaptura;

	@DatabaseField(allowGeneratedIdInsert=true, generatedId=true, id=false)
	private int id;
	
	/**
	 * Plain int holding a device id; toJSON writes it as idDispositivoMovil.
	 */
	@DatabaseField
	private int dispositivoMovil;
	
	@DatabaseField
	private String descripcion;

	/**
	 * Eager foreign collection: when a report is queried, ORMLite fills it from the detail rows
	 * whose reporteError_id equals this id. On an object built with new and never given a list, it
	 * is null, and both JSON methods then throw.
	 */
	@ForeignCollectionField(eager = true)
	private Collection<DetalleReporteError> detalleReporteErrorList;

	
	/***********************************************************************************************/
	/*********************************** getters y setters *****************************************/
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
	
	public int getDispositivoMovil() {
		return dispositivoMovil;
	}

	public void setDispositivoMovil(int dispositivoMovil) {
		this.dispositivoMovil = dispositivoMovil;
	}

	public Date getFechaCaptura() {
		return fechaCaptura;
	}

	public void setFechaCaptura(Date fechaCaptura) {
		this.fechaCaptura = fechaCaptura;
	}

	public Date getFechaRecepcion() {
		return fechaRecepcion;
	}

	public void setFechaRecepcion(Date fechaRecepcion) {
		this.fechaRecepcion = fechaRecepcion;
	}

	public String getDescripcion() {
		return descripcion;
	}

	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}

	public Collection<DetalleReporteError> getDetalleReporteErrorList() {
		return detalleReporteErrorList;
	}

	public void setDetalleReporteErrorList(
			Collection<DetalleReporteError> detalleReporteErrorList) {
		this.detalleReporteErrorList = detalleReporteErrorList;
	}

	/*********************************** getters y setters *****************************************/
	/***********************************************************************************************/
	/*********************************** funciones *************************************************/
	
	public JsonObject detalletoJSON() {
		// Holds only the details and none of the report's own fields. For example, two details
		// give {"DetalleReporteError":[{...},{...}]}.
		JsonObject jo = new JsonObject();

		JsonArray joReporteErrorDetalle = new JsonArray();
		for (DetalleReporteError repdetalle : getDetalleReporteErrorList()) {
			joReporteErrorDetalle.add(repdetalle.toJson());
		}
		jo.add("DetalleReporteError", joReporteErrorDetalle);
		return jo;
	}

	public JsonObject toJSON() {
		// BussID carries the real id here, while each nested detail sends BussID 0. fechaRecepcion
		// is always the empty string, not the stored date.
		JsonObject jo = new JsonObject();

		jo.addProperty("BussID", getId());
		
		jo.addProperty("idDispositivoMovil", getDispositivoMovil());
		
		JsonArray joReporteErrorDetalle = new JsonArray();
		for (DetalleReporteError repdetalle : getDetalleReporteErrorList()) {
			joReporteErrorDetalle.add(repdetalle.toJson());
		}
		jo.add("DetalleReporteError", joReporteErrorDetalle);

		jo.addProperty("fechaRecepcion", "");
		jo.addProperty("descripcion", getDescripcion());
		return jo;
	}
	/*********************************** funciones *************************************************/
	/***********************************************************************************************/
}
