/*
 * Draws one question of the category in the intent and renders its text and four answers as HTML.
 * A tap reports the result back only through MainActivity's static fields, then plays a sound,
 * toasts and closes. No result intent is set.
 */
package zenralin.previagame;

import zenralin.clases.Util;
import zenralin.questionUtils.App;
import zenralin.questionUtils.HtmlCache;
import zenralin.questionUtils.Question;
import zenralin.rotation.MotionRunner;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.inject.Inject;

import java.util.List;

/**
 * Pregunta de la ruleta (resultado 5): muestra una pregunta al azar de la categoria recibida con
 * sus cuatro respuestas. Al elegir una deja en MainActivity si se contesto bien y se cierra; volver
 * atras no contesta nada.
 */
public class MathQuizActivity extends Actividad {

	@Inject
	private App mApp;
	private final HtmlCache mHtmlCache = new HtmlCache();
	private Question pregunta;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.quiz);
		setTitle(R.string.pregunta_titulo);

		// A missing extra reads as category 0.
		long categoria = getIntent().getIntExtra(MotionRunner.CATEGORY_ID_EXTRA, 0);
		List<Question> preguntas = mApp.getDataSource().getQuestions(categoria);
		// showRandomInteger includes both ends, so 0..size-1 covers every index; with three
		// questions it returns 0, 1 or 2.
		pregunta = preguntas.get(Util.showRandomInteger(0, preguntas.size() - 1));

		TextView tv_pregunta = (TextView) findViewById(R.id.questionText);
		tv_pregunta.setTypeface(typeface_roboto_bold);
		tv_pregunta.setText(mHtmlCache.getHtml(pregunta.getText()));

		int[] botones = {R.id.answer1, R.id.answer2, R.id.answer3, R.id.answer4};
		for (int i = 0; i < botones.length; i++) {
			// Copied into a final local so each listener keeps its own answer index, 0 to 3.
			final int respuesta = i;
			Button btn_respuesta = (Button) findViewById(botones[i]);
			btn_respuesta.setTypeface(typeface_roboto_regular);
			btn_respuesta.setText(mHtmlCache.getHtml(pregunta.getAnswers()[i]));
			btn_respuesta.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					responder(respuesta);
				}
			});
		}
	}

	private void responder(int respuesta) {
		boolean correcta = respuesta == pregunta.getCorrect();
		// Both flags are set before the sound and finish, so they hold even if playing fails.
		MainActivity.correctAnswer = correcta;
		MainActivity.QuestionAnswered = true;
		try {
			// Any exception from creating or starting the sound is dropped, so the answer still
			// closes the screen.
			MediaPlayer.create(this, correcta ? R.raw.correct : R.raw.incorrect).start();
		} catch (Exception e) {}
		Util.getToast(getString(correcta ? R.string.correct : R.string.try_again), -1, this).show();
		finish();
	}
}
