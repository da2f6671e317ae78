package zenralin.clases;

/**
 * Tipo de los elementos del SparseArray groups de Resultados; ninguno de sus miembros se usa.
 */
public class Group {
}
