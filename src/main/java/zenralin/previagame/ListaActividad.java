package zenralin.previagame;

import roboguice.activity.RoboListActivity;

/**
 * Base de las pantallas de lista (personas, bebidas, prendas y resultados). Cada una infla un
 * layout con @android:id/list y usa getListView y setListAdapter.
 */
public class ListaActividad extends RoboListActivity {
}
