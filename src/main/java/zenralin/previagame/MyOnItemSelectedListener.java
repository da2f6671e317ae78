/*
 * Copies the selected spinner position into the static AbmPersona.sexoSeleccionado and ignores an
 * empty selection.
 */
package zenralin.previagame;

import android.view.View;
import android.widget.AdapterView;

class MyOnItemSelectedListener implements AdapterView.OnItemSelectedListener {
    
	public void onItemSelected(AdapterView parent, View view, int pos,long id) {
        AbmPersona.sexoSeleccionado=pos;
    }

    public void onNothingSelected(AdapterView parent) {
      // Do nothing.
    }
}
