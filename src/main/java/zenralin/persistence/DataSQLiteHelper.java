/*
 * Opens the SQLite file previa_game.db through ORMLite and creates five entity tables when the
 * file is first made. It hands out one cached Dao per entity. DatabaseManager holds a single
 * instance of this helper and reaches every table through these getters.
 */
package zenralin.persistence;

import zenralin.dao.DetalleReporteError;
import zenralin.dao.ItemDao;
import zenralin.dao.PersonaDao;
import zenralin.dao.PrendaDao;
import zenralin.dao.ReporteError;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

public class DataSQLiteHelper extends OrmLiteSqliteOpenHelper {
	
	public final static String DATABASE_NAME = "previa_game.db";// nombre de la base de datos 
	/**
	 * Raising this makes Android call onUpgrade. That method is empty, so an installed database
	 * keeps its old tables and columns.
	 */
	private final static int DATABASE_VERSION = 2;// versión de la base de datos
	private Dao<ItemDao, Integer> itemDao;
	private Dao<PersonaDao,Integer> personaDao;
	private Dao<PrendaDao,Integer> prendaDao;
	private Dao<ReporteError, Integer> reporteErrorDao;
	private Dao<DetalleReporteError, Integer> detalleReporteErrorDao;

	public DataSQLiteHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db, ConnectionSource conections) {
		// Runs only when the database file does not yet exist, and uses the inherited
		// connectionSource field, not the parameter. ReporteError is created before
		// DetalleReporteError, whose rows point at it. Any failure is logged and rethrown as
		// RuntimeException, so opening the database fails instead of going on with a partial
		// schema.
		try {
			TableUtils.createTable(connectionSource, ItemDao.class);
			TableUtils.createTable(connectionSource, PersonaDao.class);
			TableUtils.createTable(connectionSource, PrendaDao.class);
			TableUtils.createTable(connectionSource, ReporteError.class);
			TableUtils.createTable(connectionSource, DetalleReporteError.class);
		} catch (Exception e) {
			Log.e(DataSQLiteHelper.class.getName(), "Can't create database", e);
			throw new RuntimeException(e);
		}
	}


	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource,
			int oldVersion, int newVersion) {

	}

	/**
	 * Creates the Dao on the first call and reuses it afterwards. If getDao throws, the trace is
	 * printed, null is returned, and the next call tries again. The other Dao getters follow the
	 * same pattern.
	 */
	public Dao<ItemDao, Integer> getItemDao() {
		if(itemDao == null){
			try {
				itemDao = getDao(ItemDao.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return itemDao;
	}


	public Dao<PersonaDao, Integer> getPersonaDao() {
		if(personaDao == null){
			try {
				personaDao = getDao(PersonaDao.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return personaDao;
	}
	
	public Dao<PrendaDao, Integer> getPrendaDao() {
		if(prendaDao == null){
			try {
				prendaDao = getDao(PrendaDao.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return prendaDao;
	}


	@Override
	public void close() {
		// Only delegates to the superclass; the cached Dao fields are not cleared.
		super.close();
	}
	
	public Dao<ReporteError, Integer> getReporteErrorDao() {
		if(reporteErrorDao == null){
			try {
				reporteErrorDao = getDao(ReporteError.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return reporteErrorDao;
	}
	
	public Dao<DetalleReporteError, Integer> getDetalleReporteErrorDao() {
		if(detalleReporteErrorDao == null){
			try {
				detalleReporteErrorDao = getDao(DetalleReporteError.class);
			} catch (SQLException e) {
				e.printStackTrace();
			} 
		}
		return detalleReporteErrorDao;
	}
}
