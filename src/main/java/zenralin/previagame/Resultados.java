/*
 * Lists every stored person with their accumulated alcohol percentage, and on a selection fills a
 * summary panel with drink counts, an average graduation figure and before/after photos, then
 * flips the container with a 3D rotation to show it. The static lista_personas is loaded in
 * onCreate, once checkDatabaseManager has produced the manager, and seleccionIntegrante indexes
 * into it. That index is set by row clicks, kept across recreation through the saved state, and
 * read again when the camera returns. A captured thumbnail is written as a JPEG under external
 * storage and its path is saved on the selected person through the manager. The Facebook dialog
 * saves a screenshot of the window and starts ShareOnFacebook with the typed message and that
 * screenshot's path.
 */
package zenralin.previagame;

import zenralin.clases.Calculos;
import zenralin.clases.Group;
import zenralin.clases.ShareOnFacebook;
import zenralin.clases.Util;
import zenralin.dao.ItemDao;
import zenralin.dao.PersonaDao;
import zenralin.persistence.DatabaseManager;
import zenralin.rotation.DisplayNextView;
import zenralin.rotation.Rotate3dAnimation;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class Resultados extends ListaActividad {

	/**
	 * Replaced from the database on each onCreate; being static, it is shared by every instance of
	 * this activity.
	 */
	private static List<PersonaDao> lista_personas;
	/** The database manager */
	private DatabaseManager manager;
	SparseArray<Group> groups = new SparseArray<Group>();
	private ListView list;
	/**
	 * Index into lista_personas of the person in the summary panel, or -1 before any choice;
	 * onActivityResult uses it to decide whose after-photo is stored.
	 */
	private int seleccionIntegrante = -1;
	private ArrayAdapter<String> adapter;
	private ImageButton imageButtonFacebook_resumen;
	private Dialog customDialog;
	private Button buttonVolver;
	/**
	 * Last camera thumbnail; recycled before the next capture replaces it.
	 */
	private Bitmap bitmap;

	private ImageButton imgBtnDespues;// img seleccionada en control
	private ImageButton imgBtnAntes;
	Button btnRotateBack, btnRotateit;
	LinearLayout mContainer;
	LinearLayout relChild1;
	LinearLayout relChild2;
	LinearLayout relChild3;
	/**
	 * Passed to DisplayNextView on each rotation: true before the forward flip from
	 * procesaSeleccion, false before the flip back from buttonVolver.
	 */
	private boolean isFirstView;
	private Button volverResultado;
	private final int REQUEST_CAPTURE = 1;
	/**
	 * File name of the last capture; pathphoto copies it and pathFotoPorUsuario holds the absolute
	 * path stored on the person.
	 */
	private String picturFile = "";
	private String pathphoto = "";
	private String pathFotoPorUsuario = "";
	/**
	 * Limits the take-a-photo recommendation dialog to one showing per activity instance.
	 */
	private boolean isMostroMensajeFoto = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_resultados);
		mContainer = (LinearLayout) findViewById(R.id.mainlayout);
		relChild1 = (LinearLayout) findViewById(R.id.child1);
		relChild3 = (LinearLayout) findViewById(R.id.child3);
		volverResultado = (Button) findViewById(R.id.buttonVolver);


		// The manager must exist before getAllPersona on the next line; if initialization throws,
		// checkDatabaseManager only prints the trace and manager stays null.
		checkDatabaseManager();

		lista_personas = manager.getAllPersona();
		// The chosen person outlives a recreation while the camera app is open, so the photo
		// taken there is still stored for that person.
		if (savedInstanceState != null)
			seleccionIntegrante = savedInstanceState.getInt("seleccionIntegrante", -1);

		// With no persons a toast is shown and finish is requested, but finish does not return, so
		// the rest of this onCreate still runs.
		if (lista_personas != null && lista_personas.size() > 0) {

			cargaListaResultados();

		} else {
			Util.getToast(
					this.getResources().getString(R.string.no_people_added),
					-1, this).show();
			this.finish();
		}

		imgBtnDespues = (ImageButton) findViewById(R.id.resultados_imagen_despues);
		imgBtnAntes = (ImageButton) findViewById(R.id.resultados_imagen_antes);


		volverResultado.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();

			}
		});

		imgBtnDespues.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// No output file is given, so the camera returns only a small thumbnail in the
				// result's "data" extra, which onActivityResult reads.
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				startActivityForResult(intent, REQUEST_CAPTURE);
			}
		});

		buttonVolver = (Button) findViewById(R.id.buttonVolver_resumen);
		buttonVolver.setTypeface(Actividad.typeface_roboto_bold);
		buttonVolver.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Flips from the summary back to the list.
				isFirstView = false;
				applyRotation(0, -90);
			}
		});
		
		
		imageButtonFacebook_resumen = (ImageButton) findViewById(R.id.imageButtonFacebook_resumen);
		imageButtonFacebook_resumen.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Dialog dialog = showDialogFacebook(
						getString(R.string.download_now_the_best_drinking_game_for_android),
						Resultados.this);
				
				dialog.show();
			}
		});
		
		
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("seleccionIntegrante", seleccionIntegrante);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A manager already set is kept; only a null one is initialized again.
		checkDatabaseManager();
	}

	/**
	 * Check whether the database manager was initialized, and ensures that
	 * we have a valid database manager instance before to execute an operation.
	 *
	 */
	private void checkDatabaseManager() {
		try {
			if (manager == null) {
				// Initializes the database manager.
				DatabaseManager.init(getApplicationContext());
				manager = DatabaseManager.getInstance();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Renders each person as an iconrow_client row with their name and accumulated percentage; the
	 * row's "mas" button selects that person, as a tap on the row does.
	 */
	public class CustomAdapter extends BaseAdapter {

		private Context mContext;

		private List<PersonaDao> list_items;

		public CustomAdapter(Context context, List<PersonaDao> list_items) {
			this.mContext = context;
			this.list_items = list_items;

		}

		@Override
		public View getView(final int position, View v, ViewGroup parent) {
			View mView = v;
			// A recycled row is reused; a new one is inflated only when none is supplied.
			if (mView == null) {
				LayoutInflater vi = (LayoutInflater) mContext
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				mView = vi.inflate(R.layout.iconrow_client, null);
			}
			TextView tv_title = (TextView) mView
					.findViewById(R.id.iconrow_client_tv_title);
			TextView tv_desc = (TextView) mView
					.findViewById(R.id.iconrow_client_tv_desc);
			ImageButton imb_mas = (ImageButton) mView
					.findViewById(R.id.iconrow_client_tv_mas);

			// Text is set only for a non-null entry, so a null entry keeps whatever the recycled
			// row showed before.
			if (list_items.get(position) != null && list_items.size() > 0) {
				String str = list_items.get(position).getNombre();
				// For example, an accumulated percentage of 12.5 shows as the alcohol label
				// followed by ": %12.5".
				String desc = getString(R.string.alcohol) + ": %"
						+ list_items.get(position).getPorcentajeAcum();
				tv_title.setText(str);
				tv_desc.setText(desc);

				tv_title.setTypeface(Actividad.typeface_roboto_bold);
				tv_desc.setTypeface(Actividad.typeface_roboto_regular);
			}

			// The listener is replaced on every bind so it holds this position, not the one the
			// recycled row was first built for.
			imb_mas.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					seleccionIntegrante = position;
					procesaSeleccion(seleccionIntegrante);
				}
			});

			return mView;
		}

		@Override
		public int getCount() {
			return list_items.size();
		}

		@Override
		public Object getItem(int position) {
			return list_items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

	}

	private void cargaListaResultados() {

		list = this.getListView();

		// onCreate calls this only after its non-empty check, so the CustomAdapter branch is the
		// one taken from there.
		if (lista_personas != null && lista_personas.size() > 0) {
			CustomAdapter customAdapter = new CustomAdapter(this,
					lista_personas);
			list.setAdapter(customAdapter);
			registerForContextMenu(list);
		} else {
			adapter = new ArrayAdapter(this,
					android.R.layout.simple_list_item_1, lista_personas);

			list.setAdapter(adapter);
			unregisterForContextMenu(list);
		}

		// A tap on a row does the same as that row's "mas" button.
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				seleccionIntegrante = position;
				procesaSeleccion(seleccionIntegrante);
			}
		});

	}

	/**
	 * Scans MainActivity.listaCalculos for entries of the chosen person, counting each as a fondo
	 * blanco or a regular drink and adding the graduation of its item looked up by id. The sum
	 * divided by the number of entries gives an average, shown divided by 8. The stored photo
	 * paths then replace the default images.
	 */
	private void procesaSeleccion(int seleccionIntegrante) {

		if (seleccionIntegrante != -1) {

			TextView textViewTitulo_resumen = (TextView) findViewById(R.id.textViewTitulo_resumen);

			TextView textViewText_2 = (TextView) findViewById(R.id.textViewDetalle2_resumen);

			textViewTitulo_resumen.setText(lista_personas.get(
					seleccionIntegrante).toString()
					+ " : "
					+ getString(R.string.comparte_tu_estado_en_facebook_divertite_));

			textViewTitulo_resumen.setTypeface(Actividad.typeface_Subway_black);
			textViewText_2.setTypeface(Actividad.typeface_Subway_black);

			TextView tvFotoAntes = (TextView) findViewById(R.id.textViewAntes);
			tvFotoAntes.setTypeface(Actividad.typeface_Subway_black);
			TextView tvFotoDespues = (TextView) findViewById(R.id.textViewDespues);
			tvFotoDespues.setTypeface(Actividad.typeface_Subway_black);

			int cantidad_tragos = 0;
			int cantidad_fondo = 0;
			double total_acohol = 0;

			double total = 0;

			if (MainActivity.listaCalculos.size() > 0) {
				for (Calculos calculo : MainActivity.listaCalculos) {

					if (lista_personas != null && lista_personas.size() > 0) {
						// Entries are matched by database id, not by position in the list.
						if (lista_personas.get(seleccionIntegrante).getId() == calculo
								.getIdPersona()) {

							if (calculo.isFondoBlanco()) {
								cantidad_fondo++;
							} else {
								cantidad_tragos++;
							}

							ItemDao item = manager.getItembyId(calculo
									.getIdItem());

							// An item missing from the database still counts toward the drink
							// totals but adds no graduation, which lowers the average.
							if (item != null) {
								total_acohol = total_acohol
										+ item.getGraduacion();
							}
						}
					}

				}

				// Two regular drinks of graduation 40 and 5 plus one fondo blanco of 40 give
				// subtotal 3, total_acohol 85 and total 28.33. subtotal is zero only when nothing
				// matched, and then total_acohol is zero as well.
				double subtotal = cantidad_fondo + cantidad_tragos;
				if (subtotal != 0) {
					total = total_acohol / subtotal;

				} else {
					total = total_acohol;
				}

			}

			// The figure is total / 8 with no rounding, so the example above displays as
			// 3.5416666666666665%.
			Spanned spannedText = Html.fromHtml("<b>"
					+ getString(R.string.cantidad_de_tragos) + "</b>"
					+ cantidad_tragos + "<br>" + "<b>"
					+ getString(R.string.cantidad_tragos_fondo_blanco_)
					+ "</b>" + cantidad_fondo + "<br>" + "<b>"
					+ getString(R.string._total_de_alcohol_) + " </b>"
					+ total / 8 + "%" + " ");

			textViewText_2.setText(spannedText);

			// Photos are decoded at full size. Without a photo that decodes, the layout's own
			// image shows.
			imgBtnAntes.setImageResource(R.drawable.caradelantes);
			imgBtnDespues.setImageResource(R.drawable.caradespues);
			// Photos are decoded at full size; a path that fails to decode leaves the default
			// image set just above.
			if (lista_personas.get(seleccionIntegrante)
					.getPathFotoAntes() != null
					&& lista_personas.get(seleccionIntegrante)
							.getPathFotoAntes() != "") {
				Bitmap myBitmap = BitmapFactory.decodeFile(lista_personas.get(
						seleccionIntegrante).getPathFotoAntes());
				if (myBitmap != null) {
					Drawable drawableInt = new BitmapDrawable(getResources(),
							myBitmap);
					imgBtnAntes.setImageDrawable(drawableInt);
				}
			}

			if (lista_personas.get(seleccionIntegrante).getPathFotoDespues() != null
					&& lista_personas.get(seleccionIntegrante)
							.getPathFotoDespues() != "") {
				Bitmap myBitmap = BitmapFactory.decodeFile(lista_personas.get(
						seleccionIntegrante).getPathFotoDespues());
				if (myBitmap != null) {
					Drawable drawableInt = new BitmapDrawable(getResources(),
							myBitmap);
					imgBtnDespues.setImageDrawable(drawableInt);
				}
			}

		}

		// The forward flip starts once the panel is filled.
		isFirstView = true;
		applyRotation(0, 90);
	}

	/**
	 * Setup a new 3D rotation on the container view.
	 *
	 * @param start
	 *            the start angle at which the rotation must begin
	 * @param end
	 *            the end angle of the rotation
	 */
	private void applyRotation(float start, float end) {
		// Find the center of the container
		final float centerX = mContainer.getWidth() / 2.0f;
		final float centerY = mContainer.getHeight() / 2.0f;

		// Create a new 3D rotation with the supplied parameter
		// The animation listener is used to trigger the next animation
		final Rotate3dAnimation rotation = new Rotate3dAnimation(start, end,
				centerX, centerY, 310.0f, true);
		// Each rotation lasts 600 ms with accelerating speed, and fill-after holds the container
		// at the end angle until the listener acts.
		rotation.setDuration(600);
		rotation.setFillAfter(true);
		rotation.setInterpolator(new AccelerateInterpolator());
		rotation.setAnimationListener(new DisplayNextView(isFirstView,
				mContainer, relChild1, relChild3));
		mContainer.startAnimation(rotation);
		// Runs on every rotation, the flip back included; the dialog appears the first time the
		// selected person has no after-photo path, and never again in this instance.
		if (lista_personas.get(seleccionIntegrante)
				.getPathFotoDespues() == null && isMostroMensajeFoto == false) {
			dialogSeleccionImagen();
			isMostroMensajeFoto=true;
		}

	}

	// dialog que recomienda tomar una foto
	public void dialogSeleccionImagen() {
		// Translucent, title-less dialog; it closes through its cancel button or, being
		// cancelable, the back key.
		final Dialog cdialog = new Dialog(this,
				android.R.style.Theme_Translucent_NoTitleBar);
		cdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		cdialog.setContentView(R.layout.dialog_recomendar_foto);
		cdialog.setCancelable(true);


		TextView tv_text = (TextView) cdialog.findViewById(R.id.textviewFotoPost);
		TextView tv_text2 = (TextView) cdialog.findViewById(R.id.textviewFotoPost2);
		Button btn_salir = (Button) cdialog.findViewById(R.id.dialog_foto_cancel);
		btn_salir.setTypeface(Actividad.typeface_roboto_bold);
		tv_text.setTypeface(Actividad.typeface_roboto_regular);
		tv_text2.setTypeface(Actividad.typeface_roboto_regular);

		btn_salir.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cdialog.cancel();
			}
		});


		// An exception while showing the dialog is only logged.
		try {
			cdialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    /*
    *  Metodos para la camara
     */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful result of this activity's capture request is handled; a cancelled
		// capture leaves the photos and the person unchanged.
		if (requestCode == REQUEST_CAPTURE && resultCode == RESULT_OK) {
			// Frees the previous thumbnail's pixels before a new one is assigned.
			if (bitmap != null) {
				bitmap.recycle();
			}

			if (Util.checkExternalMedia()) {

				File pictureFileDir = getDir();

				// Pictures/CameraAPIDemo only serves as a gate: if it is missing and cannot be
				// created, nothing is saved. The photo itself goes to Util.PATH_APPDIRs.
				if (!pictureFileDir.exists() && !pictureFileDir.mkdirs()) {

				}else{

					ByteArrayOutputStream bos = new ByteArrayOutputStream();

					// The thumbnail is compressed to JPEG at quality 95 in memory and shown at
					// once, before any file is written.
					bitmap = (Bitmap) data.getExtras().get("data");
					if (bitmap != null) {
						bitmap.compress(Bitmap.CompressFormat.JPEG, 95, bos);
						Drawable drawable = new BitmapDrawable(getResources(),
								bitmap);
						imgBtnDespues.setImageDrawable(drawable);
						String strFile;
						try {

							byte[] foto = bos.toByteArray();

							Date fecha = new Date();
							SimpleDateFormat ft = new SimpleDateFormat(
									"yyyy_MM_dd_HHmmss");
							// Names have one-second resolution, so two captures within the same
							// second get the same name and the later write replaces the earlier
							// file.
							String fechaCompleta = ft.format(fecha);

							try {

								File imagesFolder = new File(
										Environment.getExternalStorageDirectory(),
										Util.PATH_APPDIRs);

								// The mkdirs inside the log call already creates the folder; the
								// second call then just returns false.
								Log.d("MAKE DIR", imagesFolder.mkdirs() + "");
								imagesFolder.mkdirs();
							} catch (Exception e) {
								Log.d("MAKE DIR", e.getMessage().toString());
								// If the folder cannot be made, the method returns before writing
								// anything.
								return;
							}
							picturFile = fechaCompleta + ".jpg";
							pathphoto = picturFile;
							strFile = Environment.getExternalStorageDirectory()
									+ "/" + Util.PATH_APPDIRs + "/"
									+ picturFile;

							File picture = new File(strFile);
							if (picture.exists()) {
								System.out
										.println("Se ha creado el siguiente Path: "
												+ picture.getAbsolutePath());

							} else {
								picture.createNewFile();
							}
							pathFotoPorUsuario = picture.getAbsolutePath();
							// Writes the JPEG bytes; try-with-resources closes the stream even if
							// the write throws.
							try (FileOutputStream out = new FileOutputStream(picture)) {
								out.write(foto);
							}

						} catch (IOException e) {
							e.printStackTrace();
							// A failed write returns without touching the person's record.
							return;
						}

						try {
							// pathphoto was set just above, so this branch runs, and the saved
							// JPEG is read back from disk to replace the thumbnail drawable.
							if (!pathphoto.equals("")) {

								strFile = Environment.getExternalStorageDirectory()
										+ "/" + Util.PATH_APPDIRs + "/"
										+ pathphoto;

							/*imagen*/
								File file = new File(strFile);
								System.out.println("productactivity  foto : "
										+ strFile);

								if (file.exists()) {

									Bitmap myBitmap = BitmapFactory.decodeFile(file
											.getAbsolutePath());
									if (myBitmap != null) {
										Drawable drawableInt = new BitmapDrawable(
												getResources(), myBitmap);
										imgBtnDespues.setImageDrawable(drawableInt);
									}
								}
								pathFotoPorUsuario = strFile;
								// The path goes on the person at seleccionIntegrante, restored
								// from saved state if the activity was recreated while the camera
								// was open, and addOrUpdatePersona persists it for
								// procesaSeleccion to decode later.
								lista_personas.get(seleccionIntegrante).setPathFotoDespues(pathFotoPorUsuario);
								manager.addOrUpdatePersona(lista_personas.get(seleccionIntegrante));

							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				}

			}
		}
	}

	/**
	 * Returns Pictures/CameraAPIDemo on external storage, or null if the lookup throws.
	 */
	private File getDir() {
		File file = null;
		try {
			File sdDir = Environment
					.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
			file = new File(sdDir, "CameraAPIDemo");
		} catch (Exception e) {
		}
		return file;
	}
	
	/**
	 * Allocates a blank ARGB bitmap the size of resultados_paraFace and publishes it in
	 * MainActivity.bitmapresultado; nothing is drawn into it here.
	 */
	private void captureScreen(){
		 //Create bitmap, screen capture
		LinearLayout ll = (LinearLayout)findViewById(R.id.resultados_paraFace);
		Bitmap b = Bitmap.createBitmap( ll.getWidth(), ll.getHeight(), Bitmap.Config.ARGB_8888);
		MainActivity.bitmapresultado = b;
	}
	
	/**
	 * Copies the decor view's drawing cache, cutting off the status bar at the top and a further
	 * 90 pixels at the bottom. On a display 1280 pixels high with a 50-pixel status bar, the
	 * result starts at y 50 and is 1140 pixels tall.
	 */
	private static Bitmap takescreen(Activity activity) {   
	    View view = activity.getWindow().getDecorView();   
	    view.setDrawingCacheEnabled(true);   
	    view.buildDrawingCache();   
	    Bitmap b1 = view.getDrawingCache();   
	    Rect frame = new Rect();   
	    activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);   
	    int statusBarHeight = frame.top;   
	    int width = activity.getWindowManager().getDefaultDisplay().getWidth();   
	    Bitmap b = Bitmap.createBitmap(b1, 0, statusBarHeight, width, activity.getWindowManager().getDefaultDisplay().getHeight()-statusBarHeight-90);   
	    view.destroyDrawingCache();   
	    return b;   
	}  
	
	/**
	 * Writes the bitmap as PNG, which is lossless, so Android ignores the quality argument of 90.
	 * Errors are only printed.
	 */
	private static void savePic(Bitmap b, String strFileName) {
	    FileOutputStream fos = null;
	    try {
	        fos = new FileOutputStream(strFileName);
	        if (null != fos) {
	            b.compress(Bitmap.CompressFormat.PNG, 90, fos);
	            fos.flush();
	            fos.close();
	        }
	    } catch (FileNotFoundException e) {
	        e.printStackTrace();
	    } catch (IOException e) {
	        e.printStackTrace();
	    }
	}


	/**
	 * Builds the dialog and returns it without showing it, so the caller must call show. Storing
	 * it in customDialog lets its buttons cancel the most recent instance.
	 */
	public Dialog showDialogFacebook(String text, final Context mContext) {

		customDialog = new Dialog(Resultados.this,
				android.R.style.Theme_Translucent_NoTitleBar);
		customDialog
				.setContentView(R.layout.facebook_dialog_publishtext);
		customDialog.setCancelable(true);

		final EditText ed_text = (EditText) customDialog
				.findViewById(R.id.editText_text_facebookdialog);
		Button btn_ok = (Button) customDialog
				.findViewById(R.id.button_si_facebookdialog);
		Button btn_cancel = (Button) customDialog
				.findViewById(R.id.button_cancel_facebookdialog);

		ed_text.setText(text);
		
		btn_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The screenshot is written as PNG data to glup.jpg at the external storage root
				// before the message is checked, so this happens even when the message is empty.
				MainActivity.pathPhoto_forUploading = Environment.getExternalStorageDirectory() + File.separator + "glup.jpg";
				savePic(takescreen(Resultados.this), Environment.getExternalStorageDirectory() + File.separator + "glup.jpg");
				 String desc = ed_text.getText().toString().trim();
				// The trimmed message must be non-empty; the intent then carries it, a
				// raw-resource uri and the screenshot path, and the dialog closes.
				if (!desc.equals("")) {
					if (desc.length() > 0) {
						// parse the string into a uri
						Uri uri = Uri.parse("android.resource://zenralin.trainer//raw/stlogo");
						Intent postOnFacebookWallIntent = new Intent(Resultados.this,
								ShareOnFacebook.class);
						postOnFacebookWallIntent.putExtra("facebookMessage",desc);
						postOnFacebookWallIntent.putExtra("facebookPhoto", uri);
						postOnFacebookWallIntent.putExtra("facebookPhotoSelec", MainActivity.pathPhoto_forUploading);
						startActivity(postOnFacebookWallIntent);
						customDialog.cancel();
					}
				} else {
					// With an empty message the dialog stays open.
					Toast.makeText(mContext, "Complete all fields to continue",
							Toast.LENGTH_LONG).show();
				}

			}
		});

		btn_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				customDialog.cancel();

			}
		});

		return customDialog;
	}

}
