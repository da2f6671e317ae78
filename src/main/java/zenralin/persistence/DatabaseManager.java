/*
 * Entry point for database work: one process-wide instance wraps a DataSQLiteHelper and offers
 * add, list, find and delete operations for PersonaDao, ItemDao, PrendaDao, ReporteError and
 * DetalleReporteError rows. init must run with a Context before getInstance returns anything but
 * null. The data methods catch exceptions themselves, print the trace, and return null or do
 * nothing, so callers see a failure only as a null result or a missing change. PersonaDao, ItemDao
 * and PrendaDao rows are deleted by setting isDeleted to 1, while error reports and their details
 * are removed from their tables.
 */
package zenralin.persistence;

import zenralin.dao.DetalleReporteError;
import zenralin.dao.ItemDao;
import zenralin.dao.PersonaDao;
import zenralin.dao.PrendaDao;
import zenralin.dao.ReporteError;

import android.content.Context;
import android.content.Intent;

import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.SelectArg;

import java.sql.SQLException;
import java.util.List;

public class DatabaseManager {

	private DataSQLiteHelper helper;
	private static DatabaseManager instance;
	private static final String TAG = DatabaseManager.class.getSimpleName();
	private Intent intentBro;		

	public static void init(Context ctx) 
	{
		// Builds the instance only on the first call; later calls ignore their Context.
		if(instance==null)
			instance = new DatabaseManager(ctx);

	}

	public static DatabaseManager getInstance() {
		// Returns null until init has run.
		return instance;
	}

	private DatabaseManager(Context ctx) {
		helper = new DataSQLiteHelper(ctx);
		
	}

	private DataSQLiteHelper getHelper(){
		return helper;
	}

	public void addOrUpdatePersona(PersonaDao e){
		try{
			// createOrUpdate inserts when no row has the object's id and updates the row when one
			// does.
			getHelper().getPersonaDao().createOrUpdate(e);
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
	}

	public List<PersonaDao> getAllPersona(){
		// Returns null, not an empty list, when there is no active row or the query fails, so
		// callers must check for null before iterating. Only rows with isDeleted 0 come back; for
		// example, rows flagged 0, 1, 0 give two objects.
		List<PersonaDao> list = null;
		try {
			//para seleccionar los elementos eliminados de persona 0
			//es no eliminado 1 es eliminado
			PreparedQuery<PersonaDao> pr = getHelper().getPersonaDao().queryBuilder().where()
					.eq("isDeleted", 0).prepare();
			List<PersonaDao> lista = getHelper().getPersonaDao().query(pr);
			if(lista!=null && lista.size()>0)
				list=lista;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}

	public PersonaDao getPersonDaoById(int id) {
		PersonaDao person;
		try {
			// Returns rows with isDeleted 1 as well. A missing id and a failed query both give
			// null, so the two cases look the same.
			person = getHelper().getPersonaDao().queryForId(id);
		} catch (Exception e) {
			e.printStackTrace();
			person=null;
		}
		return person;
	}

	public void deletePersonaPorID(int personaId) {
		try {
			// Soft delete: reads the row, sets isDeleted to 1 and writes it back, so the row
			// leaves getAllPersona but stays in the table. For an unknown id, person is null; the
			// NullPointerException is caught and printed, and nothing changes.
			PersonaDao person = getHelper().getPersonaDao()
					.queryForId(personaId);
			person.setIsDeleted(1);
			getHelper().getPersonaDao().update(person);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**********************************************************************************************/
	/******************************* Operaciones de ITEM ******************************************/

	public void addItem(ItemDao e){
		try{
			getHelper().getItemDao().createOrUpdate(e);
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
	}

	public List<ItemDao> getAllItem(){
		// Same rules as getAllPersona: null instead of an empty list, and only rows with isDeleted
		// 0. This method catches any exception, not only SQLException.
		List<ItemDao> list = null;
		List<ItemDao> lista = null;
		try {
			//para seleccionar los elementos eliminados de item 0
			//es no eliminado 1 es eliminado
			PreparedQuery<ItemDao> pr = getHelper().getItemDao().queryBuilder().where()
					.eq("isDeleted", 0).prepare();
			lista = getHelper().getItemDao().query(pr);
			if(lista!=null && lista.size()>0)
				list=lista;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return list;
	}

	public void deleteItemById(int itemId) {
		try {
			// Soft delete like deletePersonaPorID; an id with no row ends in a caught
			// NullPointerException and no change.
			ItemDao itemdao = getHelper().getItemDao()
					.queryForId(itemId);
			itemdao.setIsDeleted(1);
			getHelper().getItemDao().update(itemdao);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public ItemDao getItembyId(int id) {
		ItemDao i;
		try {
			i = getHelper().getItemDao().queryForId(id);
		} catch (Exception e) {
			e.printStackTrace();
			i = null;
		}
		return i;
	}


	public void addOrUpdatePrenda(PrendaDao e){
		try{
			getHelper().getPrendaDao().createOrUpdate(e);
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
	}

	public List<PrendaDao> getAllPrenda(){
		List<PrendaDao> list = null;
		try {
			//para seleccionar los elementos eliminados de prenda 0
			//es no eliminado 1 es eliminado
			PreparedQuery<PrendaDao> pr = getHelper().getPrendaDao().queryBuilder().where()
					.eq("isDeleted", 0).prepare();
			List<PrendaDao> lista = getHelper().getPrendaDao().query(pr);
			if(lista!=null && lista.size()>0)
				list=lista;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		// Null for no active rows as well as for a failed query, as in getAllPersona.
		return list;
	}

	public PrendaDao getPrendaDaoById(int id) {
		PrendaDao prenda;
		try {
			prenda = getHelper().getPrendaDao().queryForId(id);
		} catch (Exception e) {
			e.printStackTrace();
			prenda=null;
		}
		return prenda;
	}

	public void deletePrendaPorID(int prendaId) {
		try {
			PrendaDao prenda = getHelper().getPrendaDao()
					.queryForId(prendaId);
			prenda.setIsDeleted(1);
			getHelper().getPrendaDao().update(prenda);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/****************************************************************************************************/
	/******************************* Operaciones de reportes de error ***********************************/

	public void agregarReporteError(ReporteError e) {
		try {
			// create always inserts, unlike the createOrUpdate used for the other entities. After
			// a successful insert, ORMLite writes the generated id back into e, which details need
			// before they can point at it.
			getHelper().getReporteErrorDao().create(e);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public List<ReporteError> obtenerReportes() {
		List<ReporteError> lista = null;
		try {
			// Each returned report has its details loaded eagerly; null on failure.
			lista = getHelper().getReporteErrorDao().queryForAll();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return lista;
	}

	public void borrarReporteErrorPorID(int reporteErrorID) {
		try {
			
			//obtejto para hacer las consultas de eliminar diferentes al dao
			DeleteBuilder db = getHelper().getDetalleReporteErrorDao().deleteBuilder();
			db.where().eq("reporteError_id", reporteErrorID);
			getHelper().getDetalleReporteErrorDao().delete(db.prepare());
			//obtejto para hacer las consultas de eliminar diferentes al dao
			db = getHelper().getReporteErrorDao().deleteBuilder();
			db.where().eq("id", reporteErrorID);
			getHelper().getReporteErrorDao().delete(db.prepare());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public ReporteError obtenerReporteErrorPorId(int reporteErrorID) {
		ReporteError reporteError=null;
		try {
			// Only SQLException is caught here. The result is null when no row has the id or the
			// query fails.
			reporteError = getHelper().getReporteErrorDao().queryForId(reporteErrorID);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return reporteError;
	}
	
	/****************************************************************************************************/
	/******************************* Operaciones de detalles de reporte de error ***********************************/

	public void crearDetalleError(DetalleReporteError detalleError) {
		try {
			// Plain insert. The detail's reporteError must be set first, since that column cannot
			// be null.
			getHelper().getDetalleReporteErrorDao().create(detalleError);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * The details of the given report. null on failure.
	 */
	public List<DetalleReporteError> obtenerListaJDetalleReporteErrorByReporteID(ReporteError rep) {
		List<DetalleReporteError> lista = null;
		try {
			// SelectArg passes the id as a bound parameter, not as text in the SQL. A null rep
			// throws inside the try and yields null, while a report with no details gives an empty
			// list.
			lista = getHelper().getDetalleReporteErrorDao().queryBuilder().where()
					.eq("reporteError_id", new SelectArg(rep.getId())).query();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return lista;
	}
}
