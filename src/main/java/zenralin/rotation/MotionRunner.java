/*
 * Animates a ball around a roulette wheel and turns the sector where it stops into a drinking-game
 * turn. startIt runs run on a separate thread, which moves the ball through a fast phase and four
 * slower ones, calling newXY and postInvalidate each step; onDraw picks one of eight sector images
 * from irad and stores the sector in posicion_ruleta. When the steps run out, run posts that
 * sector to handlerThread, whose cases pick a drink, add to porcentajeAcum through
 * DatabaseManager, show a dialog or start MathQuizActivity, and advance
 * MainActivity.ultPosParticipante. Codes 20 to 23 drive the looping sounds.
 */
package zenralin.rotation;

import zenralin.clases.Calculos;
import zenralin.clases.Util;
import zenralin.dao.PersonaDao;
import zenralin.persistence.DatabaseManager;
import zenralin.previagame.Actividad;
import zenralin.previagame.MainActivity;
import zenralin.previagame.MathQuizActivity;
import zenralin.previagame.R;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.List;

/**
 * The animator thread (run, newXY) writes theta, X, Y and irad while the UI side (onDraw,
 * handlerThread) reads them; only force_stop and posicion_ruleta are declared volatile.
 */
@SuppressLint("HandlerLeak")
public class MotionRunner extends View implements Runnable {

	/**
	 * Nombre de la clase: MotionRunner Funcion: Gestionar el funcionamiento de
	 * la ruleta. Modulos de Implementación: Activity ruleta
	 */

	@SuppressWarnings("unused")
	private Thread animator = null;
	/**
	 * Set when the fast phase ends, or by stopDelay and stopLooper; run then switches to the
	 * slowing phases.
	 */
	private boolean please_stop = false;
	private float X0 = 0.0f, Y0 = 0.0f;
	/**
	 * Only read when dTheta is initialised, so changing it later does not change the step size.
	 */
	private int nsteps = 600;
	/**
	 * With -1, newXY negates the angle, so from the top of the orbit x decreases as theta grows
	 * and the ball moves counter-clockwise on screen.
	 */
	private double direction = -1.0;
	/**
	 * Volatile because stopLooper writes it from another thread while run polls it in every loop.
	 */
	private volatile boolean force_stop = false;
	/**
	 * Milliseconds slept after each step of the fast phase.
	 */
	private long delay = 1;
	static final double RAD_CIRCLE = 2.0 * Math.PI;
	private int progressBarStatus = 0;
	private long fileSize = 0;

	/**
	 * Step counts for the five phases of a spin, drawn afresh at the start of run.
	 */
	int time0, time1, time2, time3;
	/**
	 * Milliseconds per step for the slowing phases time1 to time4, rising so that each later phase
	 * moves the ball more slowly; the initial time4 is overwritten in run.
	 */
	int delay1 = 3, delay2 = 5, delay3 = 12, delay4 = 30, time4 = 400;

	int w = 0;
	int h = 0;

	public final static String MODE_EXTRA = "mode";
	public final static String CATEGORY_ID_EXTRA = "categoryId";

	private final static String QUESTION_INDEX_KEY = "questionIndex";
	private final static String NUM_ANSWERED_KEY = "numAnswered";
	private final static String NUM_CORRECT_KEY = "numCorrect";
	private final static String SEED_KEY = "seed";

	/**
	 * Written by onDraw, read by run when the spin ends; volatile so the animator thread sees the
	 * latest sector.
	 */
	private volatile int posicion_ruleta = 0;

	/**
	 * Ball angle in whole degrees plus 2, written by newXY and read by onDraw; since theta stays
	 * in (0, 2π] after a step, it ranges from 2 to 362.
	 */
	public static int irad;

	private ShapeDrawable planet;
	/**
	 * Orbit radius, 70% of the smaller half-dimension, set in onSizeChanged.
	 */
	private float R0;
	private float X, Y;
	private float centerX, centerY;
	private double theta = 0.0;
	/**
	 * Each step moves the ball 2π/600 rad, i.e. 0.6 degrees; 1500 steps are 2.5 turns.
	 */
	private double dTheta = RAD_CIRCLE / nsteps;

	private int mWidth;
	private int mHeight;

	private Paint paint;
	private Bitmap bitmapBola;
	private Bitmap bitmap0;
	private Bitmap bitmap1;
	private Bitmap bitmap2;
	private Bitmap bitmap3;
	private Bitmap bitmap4;
	private Bitmap bitmap5;
	private Bitmap bitmap6;
	private Bitmap bitmap7;
	private Bitmap bitmap8;
	private Context contexto;
	private MediaPlayer mPlayerOn;
	private MediaPlayer mPlayerOff;
	private ImageView imgViewJugador;
	private TextView textoParticipante;
	private ProgressBar progressBar;
	private Activity actividad;
	private DatabaseManager manager;
	/**
	 * Carries outcome codes 0 to 7 and sound codes 20 to 23 from run, so dialogs and media calls
	 * run on this handler's looper rather than on the animator thread.
	 */
	private Handler handlerThread;

	public MotionRunner(Context context, Activity actividad,
			TextView textoParticipante, ImageView imgViewJugador,
			ProgressBar progressBar, DatabaseManager manager) {
		super(context);

		this.actividad = actividad;
		contexto = context;
		this.imgViewJugador = imgViewJugador;
		this.textoParticipante = textoParticipante;
		this.progressBar = progressBar;
		this.manager = manager;

		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setTextSize(14);
		paint.setStrokeWidth(1);
		// Default images; on extra-large screens the switch below replaces all nine wheel images,
		// but not the ball, with their _hd versions.
		bitmapBola = BitmapFactory.decodeResource(getResources(),
				R.drawable.bola);
		bitmap0 = BitmapFactory.decodeResource(getResources(),
				R.drawable.ruleta_inactiva);

		bitmap1 = BitmapFactory.decodeResource(getResources(),
				R.drawable.ruleta_1);
		bitmap2 = BitmapFactory.decodeResource(getResources(),
				R.drawable.ruleta_2);
		bitmap3 = BitmapFactory.decodeResource(getResources(),
				R.drawable.ruleta_3);
		bitmap4 = BitmapFactory.decodeResource(getResources(),
				R.drawable.ruleta_4);
		bitmap5 = BitmapFactory.decodeResource(getResources(),
				R.drawable.ruleta_5);
		bitmap6 = BitmapFactory.decodeResource(getResources(),
				R.drawable.ruleta_6);
		bitmap7 = BitmapFactory.decodeResource(getResources(),
				R.drawable.ruleta_7);
		bitmap8 = BitmapFactory.decodeResource(getResources(),
				R.drawable.ruleta_8);

		// Only SCREENLAYOUT_SIZE_XLARGE has a case; every other size keeps the images decoded
		// above.
		int screenSize = this.getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK;

		switch (screenSize) {
		case Configuration.SCREENLAYOUT_SIZE_XLARGE:
			bitmap0 = BitmapFactory.decodeResource(getResources(),
					R.drawable.ruleta_inactiva_hd);

			bitmap1 = BitmapFactory.decodeResource(getResources(),
					R.drawable.ruleta_1_hd);
			bitmap2 = BitmapFactory.decodeResource(getResources(),
					R.drawable.ruleta_2_hd);
			bitmap3 = BitmapFactory.decodeResource(getResources(),
					R.drawable.ruleta_3_hd);
			bitmap4 = BitmapFactory.decodeResource(getResources(),
					R.drawable.ruleta_4_hd);
			bitmap5 = BitmapFactory.decodeResource(getResources(),
					R.drawable.ruleta_5_hd);
			bitmap6 = BitmapFactory.decodeResource(getResources(),
					R.drawable.ruleta_6_hd);
			bitmap7 = BitmapFactory.decodeResource(getResources(),
					R.drawable.ruleta_7_hd);
			bitmap8 = BitmapFactory.decodeResource(getResources(),
					R.drawable.ruleta_8_hd);
			break;
		}

		AudioManager audioManager = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);

		// mPlayerOn plays the spinning sound and mPlayerOff the tick; both are driven by messages
		// 20 to 23 and by stopLooper.
		mPlayerOn = MediaPlayer.create(context, R.raw.ruleta);
		mPlayerOff = MediaPlayer.create(context, R.raw.tick);

		// MediaPlayer.create returns null when it fails, so isPlaying throws here and the catch
		// substitutes a bare MediaPlayer for mPlayerOn.
		try {
			if (mPlayerOn.isPlaying()) {
				mPlayerOn.stop();
			}

		} catch (Exception e) {
			e.printStackTrace();
			try {
				if (mPlayerOn == null) {
					mPlayerOn = new MediaPlayer();
				}

			} catch (Exception e1) {
				e.printStackTrace();
				return;
			}

		}

		// The no-argument Handler uses the looper of the thread running this constructor.
		handlerThread = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// bebida starts as the generic alcohol string; cases that clear it only refill it
				// when Actividad.listaPersonas is non-null.
				String bebida = actividad.getString(R.string.alcohol);
				Intent i;
				super.handleMessage(msg);

				switch (msg.what) {
				// Current participant drinks, recorded as fondo blanco and worth +10 to
				// porcentajeAcum; with a one-person list index 0 is used whatever
				// ultPosParticipante holds.
				case 0:
					bebida = "";
					if (Actividad.listaPersonas != null) {
						if (Actividad.listaPersonas.size() != 1) {
							bebida = buscarInsertarBebida(
									Actividad.listaPersonas
											.get(MainActivity.ultPosParticipante),
									true);
						} else {
							bebida = buscarInsertarBebida(
									Actividad.listaPersonas.get(0), true);
						}
					}
					// A null persona from getPersonDaoById, or any other exception, is swallowed
					// here and skips the dialog, but the turn still advances below.
					try {

						PersonaDao persona;
						if (Actividad.listaPersonas != null) {

							if (Actividad.listaPersonas.size() != 1) {
								persona = manager.getPersonDaoById(Actividad.listaPersonas.get(
										MainActivity.ultPosParticipante).getId());
							} else {
								persona = manager.getPersonDaoById(Actividad.listaPersonas
										.get(0).getId());
							}

							// The accumulated value is not capped here; startProgressDialog later
							// shows it on a bar whose maximum is 100.
							int sumadorProgress = persona.getPorcentajeAcum() + 10;
							persona.setPorcentajeAcum(sumadorProgress);
							manager.addOrUpdatePersona(persona);
						}

						dialogContador(
								actividad,
								actividad.getResources().getString(
										R.string.fondoblanco_titulo)
										+ " : " + bebida,
								"POSICION 1", manager);
					} catch (Exception e) {
					}
					
					// Round-robin turn: from the last index it wraps to 0, so with 4 players index
					// 3 becomes 0, and a null MainActivity.listaPersonas also resets it to 0. The
					// dialog shown above does not block, so its OK button later reads this
					// advanced index.
					if(MainActivity.listaPersonas!=null && MainActivity.ultPosParticipante!=MainActivity.listaPersonas.size()-1)
					{
						MainActivity.ultPosParticipante++;
					}
					else
					{
						MainActivity.ultPosParticipante=0;
					}
					
					break;
				// Pass the round: no drink or database change, only the info dialog with image
				// code 2.
				case 1:
					// Pasa Ronda
					dialogResultado(
							actividad,
							2,
							actividad.getResources().getString(
									R.string.pasa_ronda_titulo));
					
					if(MainActivity.listaPersonas!=null && MainActivity.ultPosParticipante!=MainActivity.listaPersonas.size()-1)
					{
						MainActivity.ultPosParticipante++;
					}
					else
					{
						MainActivity.ultPosParticipante=0;
					}

					break;
				// The right neighbour is the next index, wrapping from the last to 0: with 3
				// players and ultPosParticipante 2 the drinker is index 0. It gets +5 and its
				// stored name is shown in the title.
				case 2:
					// Toma el de la derecha
					bebida = "";
					if (Actividad.listaPersonas != null) {
						if (MainActivity.ultPosParticipante == Actividad.listaPersonas
								.size() - 1) {
							bebida = buscarInsertarBebida(
									Actividad.listaPersonas.get(0), false);
						} else {
							bebida = buscarInsertarBebida(
									Actividad.listaPersonas
											.get(MainActivity.ultPosParticipante + 1),
									false);
						}
					}

					try {
	                    String nombrePersona = "";
	                    PersonaDao persona;
						if (Actividad.listaPersonas != null) {

							if (MainActivity.ultPosParticipante == Actividad.listaPersonas
									.size() - 1) {
								persona = manager.getPersonDaoById(Actividad.listaPersonas.get(
										0).getId());
							} else {
								persona = manager.getPersonDaoById(Actividad.listaPersonas
										.get(MainActivity.ultPosParticipante + 1)
										.getId());
							}
							nombrePersona = persona.getNombre();
							int sumadorProgress = persona.getPorcentajeAcum() + 5;
							persona.setPorcentajeAcum(sumadorProgress);
							manager.addOrUpdatePersona(persona);
						}

						dialogContador(
								actividad,
								actividad.getResources().getString(
										R.string.toma_derecha_titulo)
	                                    + " ("+nombrePersona+")" + " : " + bebida,
								"POSICION 1", manager);
					} catch (Exception e) {
					}

					if(MainActivity.listaPersonas!=null && MainActivity.ultPosParticipante!=MainActivity.listaPersonas.size()-1)
					{
						MainActivity.ultPosParticipante++;
					}
					else
					{
						MainActivity.ultPosParticipante=0;
					}
					
					break;
				// The left neighbour is the previous index, wrapping from 0 to the last: with 3
				// players and ultPosParticipante 0 the drinker is index 2.
				case 3:
					// Toma el de la izquierda
					bebida = "";
					if (Actividad.listaPersonas != null) {
						if (MainActivity.ultPosParticipante == 0) {
							bebida = buscarInsertarBebida(
									Actividad.listaPersonas
											.get(Actividad.listaPersonas.size() - 1),
									false);
						} else {
							bebida = buscarInsertarBebida(
									Actividad.listaPersonas
											.get(MainActivity.ultPosParticipante - 1),
									false);
						}
					}

					try {
						PersonaDao persona;
						String nombrePersona="";
						if (Actividad.listaPersonas != null) {

							if (MainActivity.ultPosParticipante == 0) {
								persona = manager.getPersonDaoById(Actividad.listaPersonas.get(
										Actividad.listaPersonas.size() - 1).getId());
							} else {
								persona = manager.getPersonDaoById(Actividad.listaPersonas
										.get(MainActivity.ultPosParticipante - 1)
										.getId());
							}
							int sumadorProgress = persona.getPorcentajeAcum() + 5;
							nombrePersona = persona.getNombre();
							persona.setPorcentajeAcum(sumadorProgress);
							manager.addOrUpdatePersona(persona);
						}

						dialogContador(
								actividad,
								actividad.getResources().getString(
										R.string.toma_izquierda_titulo) + " ("+nombrePersona+")"
										+ " : " + bebida, "POSICION 1", manager);
					} catch (Exception e) {
					}

					if(MainActivity.listaPersonas!=null && MainActivity.ultPosParticipante!=MainActivity.listaPersonas.size()-1)
					{
						MainActivity.ultPosParticipante++;
					}
					else
					{
						MainActivity.ultPosParticipante=0;
					}
					
					break;
				// Forfeit: the default text asks the group to decide one; with quick selection off
				// and prendas available, a random prenda description replaces it. Code 5 makes
				// dialogResultado show the prenda image.
				case 4:
					String mensaje = actividad
							.getResources()
							.getString(
									R.string.el_grupo_de_jugadores_deben_determinar_una_prenda_la_cual_usted_debe_cumplir);

					if (!Actividad.isSeleccionRapida) { // Seleccion de prendas a
						// random

						if (Actividad.listaPrendas != null
								&& Actividad.listaPrendas.size() > 0) {
							int indice = Util.showRandomInteger(0,
									Actividad.listaPrendas.size() - 1);
							mensaje = Actividad.listaPrendas.get(indice)
									.getDescripcion();
						}
					}

					dialogResultado(actividad, 5, mensaje);
					
					if(MainActivity.listaPersonas!=null && MainActivity.ultPosParticipante!=MainActivity.listaPersonas.size()-1)
					{
						MainActivity.ultPosParticipante++;
					}
					else
					{
						MainActivity.ultPosParticipante=0;
					}

					break;
				case 5:
					// The turn advances in MainActivity.onResume, once the question is answered.
					i = new Intent(actividad, MathQuizActivity.class).putExtra(
							CATEGORY_ID_EXTRA, 1).putExtra(MODE_EXTRA, 1);
					actividad.startActivity(i);
					
					break;
				// Everyone drinks: one item is chosen and recorded for every participant, and
				// every persona the manager returns gets +5. With a null Actividad.listaPersonas
				// the dialog still shows, with the generic alcohol text.
				case 6:

					try {

						if (Actividad.listaPersonas != null) {

							bebida = buscarInsertarBebidaTomanTodos();
							List<PersonaDao> personas = manager.getAllPersona();

							if (personas != null) {
								for (PersonaDao persona2 : personas) {
									int sumadorProgress = persona2.getPorcentajeAcum() + 5;
									persona2.setPorcentajeAcum(sumadorProgress);
									manager.addOrUpdatePersona(persona2);
								}
							}
						}

	                    dialogContador(
								actividad,
								actividad.getResources().getString(
										R.string.toman_todos_titulo)
	                                    + " : " + bebida,
								"POSICION 1", manager);

					} catch (Exception e) {
					}

					if(MainActivity.listaPersonas!=null && MainActivity.ultPosParticipante!=MainActivity.listaPersonas.size()-1)
					{
						MainActivity.ultPosParticipante++;
					}
					else
					{
						MainActivity.ultPosParticipante=0;
					}

					break;
				// Same as case 0 for the current participant, but recorded as not fondo blanco and
				// worth +5 instead of 10.
				case 7:

					bebida = "";
					if (Actividad.listaPersonas != null) {
						if (Actividad.listaPersonas.size() != 1) {
							bebida = buscarInsertarBebida(
									Actividad.listaPersonas
											.get(MainActivity.ultPosParticipante),
									false);
						} else {
							bebida = buscarInsertarBebida(
									Actividad.listaPersonas.get(0), false);
						}
					}
					try {

						PersonaDao persona;
						if (Actividad.listaPersonas != null) {

							if (Actividad.listaPersonas.size() != 1) {
								persona = manager.getPersonDaoById(Actividad.listaPersonas.get(
										MainActivity.ultPosParticipante).getId());
							} else {
								persona = manager.getPersonDaoById(Actividad.listaPersonas
										.get(0).getId());
							}

							int sumadorProgress = persona.getPorcentajeAcum() + 5;
							persona.setPorcentajeAcum(sumadorProgress);
							manager.addOrUpdatePersona(persona);
						}

						dialogContador(
								actividad,
								actividad.getResources().getString(
										R.string.toma_trago)
										+ " : " + bebida,
								"POSICION 1", manager);

					} catch (Exception e) {
					}

					if(MainActivity.listaPersonas!=null && MainActivity.ultPosParticipante!=MainActivity.listaPersonas.size()-1)
					{
						MainActivity.ultPosParticipante++;
					}
					else
					{
						MainActivity.ultPosParticipante=0;
					}
					
					break;
				case 20:
					// reproducir sonido ruleta
					try {
						// The last spin's player is released before a new one replaces it.
						mPlayerOn.release();
						mPlayerOn = MediaPlayer.create(contexto, R.raw.ruleta);
						mPlayerOn.setLooping(true);
						mPlayerOn.start();
					} catch (Exception e) {

						System.out.println("error " + e.getMessage());
					}

					break;
				case 21:
					// parar sonido ruleta y dejar en bucle el sonido de tick
					try {
						mPlayerOn.stop();
						mPlayerOff.setLooping(true);
					} catch (Exception e) {
					}

					break;
				case 22:
					// parar sonido ruleta
					try {
						mPlayerOn.stop();
					} catch (Exception e) {

					}
					break;
				case 23:
					// parar sonido de tick
					try {
						mPlayerOff.stop();
					} catch (Exception e) {
					}

					break;
				}

			}

		};

	}

	/**
	 * Picks a random item from Actividad.listaItems, returns its name in upper case and appends a
	 * Calculos linking that item to persona with the given flag. With no items it returns the
	 * alcohol string and records nothing; if adding the record throws, such as on a null
	 * listaCalculos, the item name is still returned.
	 */
	private String buscarInsertarBebida(PersonaDao persona, boolean isFondoBlanco) {

		String mensaje = actividad.getResources().getString(R.string.alcohol);

		try {
			if (Actividad.listaItems != null && Actividad.listaItems.size() > 0) {
				int indice = Util.showRandomInteger(0,
						Actividad.listaItems.size() - 1);
				mensaje = Actividad.listaItems.get(indice).getNombre()
						.toUpperCase();

				Calculos calculo = new Calculos();
				calculo.setIdItem(Actividad.listaItems.get(indice).getId());
				calculo.setIdPersona(persona.getId());
				calculo.setFondoBlanco(isFondoBlanco);
				Actividad.listaCalculos.add(calculo);

			}
		} catch (Exception e) {
		}

		return mensaje;
	}

	/**
	 * Like buscarInsertarBebida, but the single chosen item is recorded once per participant in
	 * Actividad.listaPersonas, always with fondo blanco false.
	 */
	private String buscarInsertarBebidaTomanTodos() {

		String mensaje = actividad.getResources().getString(R.string.alcohol);

		try {
			if (Actividad.listaItems != null && Actividad.listaItems.size() > 0) {
				int indice = Util.showRandomInteger(0,
						Actividad.listaItems.size() - 1);
				mensaje = Actividad.listaItems.get(indice).getNombre()
						.toUpperCase();

				if (Actividad.listaPersonas != null) {
					for (PersonaDao persona : Actividad.listaPersonas) {
						Calculos calculo = new Calculos();
						calculo.setIdItem(Actividad.listaItems.get(indice)
								.getId());
						calculo.setIdPersona(persona.getId());
						calculo.setFondoBlanco(false);
						Actividad.listaCalculos.add(calculo);
					}
				}

			}
		} catch (Exception e) {
		}

		return mensaje;
	}

	@Override
	public void run() {
		// Fresh counts make each spin differ, and theta is never reset, so a spin starts where the
		// last stopped. Example: 1500, 450, 300, 150 and 70 steps give 2470 steps, about 1482
		// degrees, over roughly 1.5 + 1.35 + 1.5 + 1.8 + 2.1 s of sleep.
		time0 = Util.showRandomInteger(1000, 2000);
		time1 = Util.showRandomInteger(300, 600);
		time2 = Util.showRandomInteger(200, 400);
		time3 = Util.showRandomInteger(100, 200);
		time4 = Util.showRandomInteger(60, 85);

		// The looping spin sound is requested before the first step.
		handlerThread.sendEmptyMessage(20);

		while (time0 > 0 || time1 > 0 || time2 > 0 || time3 > 0 | time4 > 0) {
			if (!force_stop) {
				if (please_stop) {
					while ((time1 > 0 || time2 > 0 || time3 > 0
							|| time4 > 0) && !force_stop) {
						// The chain runs the first phase whose counter is still positive; since
						// the counters drain in order, the phases go time1, time2, time3, then
						// time4.
						if (time1 > 0 && time2 > 0 && time3 > 0) {
							while (time1 > 0 && !force_stop) {
								--time1;
								newXY();
								postInvalidate();

								try {
									Thread.sleep(delay1);
								} catch (InterruptedException e) {
								}

							}
						} else {
							if (time2 > 0 && time1 <= 0 && time3 > 0) {
								while (time2 > 0 && !force_stop) {
									--time2;
									newXY();
									postInvalidate();
									try {
										Thread.sleep(delay2);
									} catch (InterruptedException e) {
									}

								}
							} else {
								if (time2 <= 0 && time1 <= 0 && time3 > 0) {
									while (time3 > 0 && !force_stop) {
										--time3;
										newXY();
										postInvalidate();
										try {
											Thread.sleep(delay3);
										} catch (InterruptedException e) {
										}

									}
								} else {

									while (time4 > 0 && !force_stop) {
										--time4;
										newXY();
										postInvalidate();
										try {
											Thread.sleep(delay4);
										} catch (InterruptedException e) {
										}
									}

								}
							}
						}

					}

					// The outcome is the sector onDraw last stored in posicion_ruleta, read before the
					// flag is cleared (a redraw without it resets the field to 0) and sent as the
					// message code. Codes 0 to 7 are handled in handlerThread, one per wheel
					// image. The sound-stop message is queued first, so it is handled first. A
					// spin ended by stopLooper sends no outcome.
					int resultado = posicion_ruleta;
					Actividad.isCorriendoRuleta = false;
					handlerThread.sendEmptyMessage(22);
					if (!force_stop)
						handlerThread.sendEmptyMessage(resultado);
					try {

						if (animator != null) {
							animator.interrupt();

						}
					} catch (Exception e) {
					}

				} else {
					// please_stop is not checked inside this loop, so only force_stop cuts the
					// fast phase short.
					while (time0 > 0 && !force_stop) {
						--time0;
						newXY();
						postInvalidate();
						try {
							Thread.sleep(delay);
						} catch (InterruptedException e) {
						}
					}
					please_stop = true;
				}
			} else {
				break;
			}

		}
	}

	/**
	 * Advances theta one step, wrapping past 2π, and places the ball on a circle of radius R0
	 * starting at the top; planetRadius moves the bitmap's top-left corner 20 px left of and above
	 * that point. For example, theta π/2 gives irad 90 + 2 = 92, which onDraw maps to sector 2.
	 */
	private void newXY() {

		int planetRadius = 20;

		theta += dTheta;
		if (theta > RAD_CIRCLE) {
			theta -= RAD_CIRCLE;
		}
		X = (float) (R0 * Math.sin(direction * theta)) + centerX - planetRadius;
		Y = centerY - (float) (R0 * Math.cos(direction * theta)) - planetRadius;

		irad = (int) (theta * 180.0 / Math.PI) + 2;

	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		int planetRadius = 20;
		centerX = (float) (w / 2);
		centerY = (float) (h / 2);
		R0 = (float) (0.7 * Math.min(centerX, centerY));

		X = centerX - planetRadius;
		Y = centerY - R0 - planetRadius;

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		mWidth = MeasureSpec.getSize(widthMeasureSpec);
		mHeight = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(mWidth, mHeight);
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int cx = (mWidth - bitmap1.getWidth()) / 2;
		int cy = (mHeight - bitmap1.getHeight()) / 2;
		if (Actividad.isCorriendoRuleta == false) {
			canvas.drawBitmap(bitmap0, cx, cy, paint);
			posicion_ruleta = 0;
		} else {
			if (irad <= 45) {
				canvas.drawBitmap(bitmap1, cx, cy, paint);
				posicion_ruleta = 0;
			} else {

				if (irad < 90) {
					canvas.drawBitmap(bitmap2, cx, cy, paint);
					posicion_ruleta = 1;
				} else {
					if (irad < 135) {
						canvas.drawBitmap(bitmap3, cx, cy, paint);
						posicion_ruleta = 2;
					} else {
						if (irad < 180) {
							canvas.drawBitmap(bitmap4, cx, cy, paint);
							posicion_ruleta = 3;
						} else {
							if (irad < 225) {
								canvas.drawBitmap(bitmap5, cx, cy, paint);
								posicion_ruleta = 4;
							} else {
								if (irad < 270) {
									canvas.drawBitmap(bitmap6, cx, cy, paint);
									posicion_ruleta = 5;
								} else {
									if (irad < 315) {
										canvas.drawBitmap(bitmap7, cx, cy,
												paint);
										posicion_ruleta = 6;
									} else {
										canvas.drawBitmap(bitmap8, cx, cy,
												paint);
										posicion_ruleta = 7;
									}

								}

							}

						}
					}
				}
			}

		}

		canvas.save();
		canvas.drawBitmap(bitmapBola, X, Y, paint);

		canvas.restore();

	}

	/**
	 * Clears both stop flags and marks the wheel as running before the thread starts, so the first
	 * redraws already show sector images; each call creates a new thread.
	 */
	public void startIt() {
		animator = new Thread(this);
		please_stop = false;
		force_stop = false;
		Actividad.isCorriendoRuleta = true;
		animator.start();

	}

	/**
	 * force_stop makes every loop in run exit at its next check, and the interrupt wakes a
	 * sleeping step; no outcome message is sent. A null animator throws inside the try and is
	 * ignored. Playing sounds are stopped and reset.
	 */
	public void stopLooper() {
		force_stop = true;
		please_stop = true;
		Actividad.isCorriendoRuleta = false;
		try {
			animator.interrupt();
			animator = null;
			System.gc();
		} catch (Exception e) {

		}

		try {
			if (mPlayerOn.isPlaying()) {
				mPlayerOn.stop();
				mPlayerOn.reset();
			}

			if (mPlayerOff.isPlaying()) {
				mPlayerOff.stop();
				mPlayerOff.reset();
			}
		} catch (Exception e) {

		}

	}

	/**
	 * Starts a new animator thread and sets please_stop; if run sees the flag before the fast
	 * phase, the spin goes straight to the slowing phases. Unlike startIt, it leaves force_stop
	 * and Actividad.isCorriendoRuleta as they are.
	 */
	public void stopDelay() {

		animator = new Thread(this);
		animator.start();
		please_stop = true;
	}

	/**
	 * 
	 * @param actividad
	 *            (activity)
	 * @param title
	 *            (String)
	 * @param mensaje
	 *            (String)
	 * @param manager
	 *            (DatabaseManager)
	 */
	public void dialogContador(Activity actividad, String title,
			String mensaje, DatabaseManager manager) {
		// Shows the result dialog with a 20-second countdown; its OK button refreshes the main
		// screen for the participant whose turn is now current.
		final Dialog cdialog = new Dialog(actividad,
				android.R.style.Theme_Translucent_NoTitleBar);
		cdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		cdialog.setContentView(R.layout.dialog_cronometro);
		cdialog.setCancelable(true);
		TextView tv_text = (TextView) cdialog
				.findViewById(R.id.dialog_text_cronom);
		Button btn_ok = (Button) cdialog.findViewById(R.id.dialog_cronom_cancel);
		TextView tv_text_titulo = (TextView) cdialog
				.findViewById(R.id.dialog_cronometro_titulo);
		ImageView imagen = (ImageView) cdialog
				.findViewById(R.id.imageViewRondaCronometro);

		// The image comes from the first of these title strings that title contains, checked in
		// this order; a title with none of them keeps the layout's image.
		if (title.contains(actividad.getResources().getString(
				R.string.fondoblanco_titulo))) {
			imagen.setImageResource(R.drawable.fondo_blanco_dialog);
		} else {
			if (title.contains(actividad.getResources().getString(
					R.string.toma_derecha_titulo))) {
				imagen.setImageResource(R.drawable.derecha_dialog);
			} else {
				if (title.contains(actividad.getResources().getString(
						R.string.toma_izquierda_titulo))) {
					imagen.setImageResource(R.drawable.izquierda_dialog);
				} else {
					if (title.contains(actividad.getResources().getString(
							R.string.pasa_ronda_titulo))) {
						imagen.setImageResource(R.drawable.pasaronda_dialog);
					} else {
						if (title.contains(actividad.getResources().getString(
								R.string.toman_todos_titulo))) {
							imagen.setImageResource(R.drawable.toman_todos_dialog);
						} else {
							if (title.contains(actividad.getResources()
									.getString(R.string.toma_trago))) {
								imagen.setImageResource(R.drawable.toma_trago_fondo);
							}
						}

					}

				}
			}
		}

		btn_ok.setTypeface(Actividad.typeface_roboto_bold);
		tv_text.setTypeface(Actividad.typeface_roboto_regular);
		tv_text_titulo.setTypeface(Actividad.typeface_roboto_regular);
		tv_text_titulo.setText(title);

		// Ticks once a second showing whole seconds left, so 19999 ms left shows 19.
		new CountDownTimer(20000, 1000) {

			public void onTick(long millisUntilFinished) {
				tv_text.setText("" + millisUntilFinished / 1000);
			}

			public void onFinish() {
				tv_text.setText("0");
			}

		}.start();

		btn_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The handler has already advanced ultPosParticipante, so this indexes the
				// manager's full list at the next participant's position.
				List<PersonaDao> personas = manager.getAllPersona();

				if (personas != null && personas.size() > 0) {
					int porcentaje = personas.get(
							MainActivity.ultPosParticipante)
							.getPorcentajeAcum();
					startProgressDialog(porcentaje);
				}
				cdialog.cancel();
			}
		});

		try {
			cdialog.show();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * progressBarHandler is created on the calling thread, so the posted setProgress runs only
	 * after this method returns, after cambiarEstilosMain. The two 500 ms sleeps block that
	 * thread. On the 0 to 100 scale, a porcentaje of 130 fills the bar.
	 */
	public void startProgressDialog(final int porcentaje) {

		final Handler progressBarHandler = new Handler();
		progressBar.setProgress(0);
		progressBar.setMax(100);
		Drawable customDrawable = contexto.getResources().getDrawable(
				R.drawable.progress_bar_alcohol);
		progressBar.setProgressDrawable(customDrawable);
		progressBarStatus = 0;
		fileSize = 0;
		progressBarStatus = porcentaje;
		try {
			Thread.sleep(500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		progressBarHandler.post(new Runnable() {
			public void run() {
				progressBar.setProgress(progressBarStatus);
			}
		});
		try {
			Thread.sleep(500);
			cambiarEstilosMain();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 
	 * @param actividad
	 *            (activity)
	 * @param title
	 *            (int)
	 * @param resultado
	 *            (String)
	 */
	public void dialogResultado(Activity actividad, int title, String resultado) {
		// title is an image code, not text: 2 selects the pass-round image, 6 the question image,
		// and anything else, such as 5 from case 4, the prenda image. OK behaves as in
		// dialogContador.
		final Dialog cdialog = new Dialog(actividad,
				android.R.style.Theme_Translucent_NoTitleBar);
		cdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		cdialog.setContentView(R.layout.dialog_info);
		cdialog.setCancelable(true);
		TextView tv_text = (TextView) cdialog.findViewById(R.id.dialog_text_info);
		Button btn_ok = (Button) cdialog.findViewById(R.id.dialog_info_cancel);
		ImageView imagen = (ImageView) cdialog.findViewById(R.id.imageViewRonda);
		
		btn_ok.setTypeface(Actividad.typeface_roboto_bold);
		tv_text.setTypeface(Actividad.typeface_roboto_regular);

		if (title == 2) {
			imagen.setImageResource(R.drawable.pasaronda_dialog);
		} else {
			if (title == 6) {
				imagen.setImageResource(R.drawable.pregunta_dialog);
			} else {

				imagen.setImageResource(R.drawable.prenda_dialog);
			}
		}

		tv_text.setText(resultado);

		btn_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				List<PersonaDao> personas = manager.getAllPersona();

				if (personas != null && personas.size() > 0) {
					int porcentaje = personas.get(
							MainActivity.ultPosParticipante)
							.getPorcentajeAcum();
					startProgressDialog(porcentaje);
				}
				cdialog.cancel();
			}
		});

		try {
			cdialog.show();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * Puts the name of the participant at ultPosParticipante in Actividad.listaPersonas into the
	 * label, padded with one space on each side.
	 */
	private void cambiarEstilosMain() {
		// Colocar nombre de usuario
		if (Actividad.listaPersonas != null ) {
			String nombre = Actividad.listaPersonas.get(
					MainActivity.ultPosParticipante).getNombre();
			textoParticipante.setText(" " + nombre + " ");

			Actividad.listaPersonas.get(
					MainActivity.ultPosParticipante).getSexo().equals("M");

		}
	}

}
