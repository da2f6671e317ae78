/*
 * Maps a person to the persona table through ORMLite, with a name, a sex, an int color, two photo
 * paths and two counters. DatabaseManager never removes these rows: it sets isDeleted to 1, and
 * its list query keeps only rows where the flag is 0. ORMLite builds the objects it reads back
 * through the no-argument constructor.
 */
package zenralin.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "persona")
public class PersonaDao {

	@DatabaseField(allowGeneratedIdInsert=true, generatedId=true, id=false)
	private int id;
	
	@DatabaseField
	private String nombre;

	@DatabaseField
	private String sexo;

	/**
	 * Soft-delete flag: 0 means active and 1 means deleted. New objects start at 0, so they appear
	 * in DatabaseManager.getAllPersona once saved.
	 */
	@DatabaseField
	private int isDeleted = 0;
	
	@DatabaseField
	private int color;
	
	@DatabaseField
	private String pathFotoAntes;
	
	@DatabaseField
	private String pathFotoDespues;
	
	/**
	 * Variable para guardar el porcentaje acumulado
	 */
	@DatabaseField
	private int porcentajeAcum;
	
	/**
	 * Variable para guardar la cantidad de veces que fue elejido
	 */
	@DatabaseField
	private int cantidadElejido;
	
	public PersonaDao(){
	}
	
	/**
	 * Builds an object that is not yet stored; id stays 0 until the row is created and the
	 * database assigns one.
	 */
	public PersonaDao(String name, String gen, int coloor)
	{
		nombre=name;
		sexo=gen;
		color=coloor;
	}
	
	/******************************************************************************/
	/************************* getters y setters **********************************/
	
	public String getSexo() {
		return sexo;
	}

	public void setSexo(String sexo) {
		this.sexo = sexo;
	}

	public int getCantidadElejido() {
		return cantidadElejido;
	}

	public void setCantidadElejido(int cantidadElejido) {
		this.cantidadElejido = cantidadElejido;
	}

	public String getNombre() {
		return nombre;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setNombre(String name) {
		this.nombre = name;
	}

	public int getIsDeleted() {
		return isDeleted;
	}

	public void setIsDeleted(int isDeleted) {
		this.isDeleted = isDeleted;
	}

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public int getPorcentajeAcum() {
		return porcentajeAcum;
	}

	public void setPorcentajeAcum(int porcentajeAcum) {
		this.porcentajeAcum = porcentajeAcum;
	}
	
	/**
	 * Returns only the name, so converting the object to a string shows the name, or null if none
	 * was set.
	 */
	@Override
	public String toString() {
		return nombre;
	}
	
	public String getPathFotoAntes() {
		return pathFotoAntes;
	}
	
	public void setPathFotoAntes(String pathFotoAntes) {
		this.pathFotoAntes = pathFotoAntes;
	}
	
	public String getPathFotoDespues() {
		return pathFotoDespues;
	}
	
	public void setPathFotoDespues(String pathFotoDespues) {
		this.pathFotoDespues = pathFotoDespues;
	}

	/************************* getters y setters **********************************/
	/******************************************************************************/
	

}
