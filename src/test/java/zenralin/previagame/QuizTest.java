/*
 * Robolectric tests of roulette outcome 5 end to end: MainActivity starts MathQuizActivity, the
 * test works out which question was drawn, taps a right or wrong answer and resumes the roulette
 * to see the effect. Also checks HtmlCache reuse and DataSource filtering by category.
 * playQuestion uses the roulette controller that the first test stores in a field.
 */
package zenralin.previagame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.text.Html;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import zenralin.clases.Calculos;
import zenralin.dao.ItemDao;
import zenralin.dao.PersonaDao;
import zenralin.persistence.DatabaseManager;
import zenralin.questionUtils.DataSource;
import zenralin.questionUtils.HtmlCache;
import zenralin.questionUtils.Question;
import zenralin.rotation.MotionRunner;

/** Job 10 (roulette outcome 5, the quiz and the drink a wrong answer costs), HtmlCache and DataSource. */
@RunWith(RobolectricTestRunner.class)
public class QuizTest {

    private DatabaseManager manager;
    private ActivityController<MainActivity> roulette;

    @Before
    public void setUp() throws Exception {
        TestSupport.freshProcess();
        // This suite calls neither DatabaseManager.init nor App.initialize; it builds
        // MenuPrincipal first, before getInstance is read.
        Robolectric.buildActivity(MenuPrincipal.class).setup();
        manager = DatabaseManager.getInstance();
    }

    @Test
    public void wrongAnswerCostsTheAnsweringPlayerADrinkRightAnswerNone() throws Exception {
        manager.addOrUpdatePersona(new PersonaDao("Ana", "F", 0));
        manager.addOrUpdatePersona(new PersonaDao("Beto", "M", 0));
        ItemDao fernet = new ItemDao();
        fernet.setNombre("Fernet");
        fernet.setGraduacion(30);
        manager.addItem(fernet);
        roulette = Robolectric.buildActivity(MainActivity.class).setup();
        // players.get(0), Ana, is the one who answers first.
        List<PersonaDao> players = manager.getAllPersona();

        playQuestion(false);
        Dialog countdown = ShadowDialog.getLatestDialog();
        assertTrue(countdown.isShowing());
        // The drink's name appears in upper case in the countdown title.
        assertEquals("Toma trago : FERNET",
                ((TextView) countdown.findViewById(R.id.dialog_cronometro_titulo)).getText().toString());
        assertEquals(1, Actividad.listaCalculos.size());
        Calculos drink = Actividad.listaCalculos.get(0);
        assertEquals(players.get(0).getId(), drink.getIdPersona());
        assertEquals(fernet.getId(), drink.getIdItem());
        assertFalse(drink.isFondoBlanco());
        // After the wrong answer the turn passes from position 0 to 1.
        assertEquals(1, MainActivity.ultPosParticipante);
        countdown.findViewById(R.id.dialog_cronom_cancel).performClick();
        TestSupport.idle();
        // Cancelling the countdown adds the drink to Ana's accumulated percentage, from 0 to 5,
        // and leaves Beto at 0.
        assertEquals(5, manager.getPersonDaoById(players.get(0).getId()).getPorcentajeAcum());
        assertEquals(0, manager.getPersonDaoById(players.get(1).getId()).getPorcentajeAcum());

        playQuestion(true);
        // A right answer opens no new dialog and records no drink, yet the turn still advances,
        // wrapping from 1 back to 0 with two players.
        assertSame(countdown, ShadowDialog.getLatestDialog());
        assertEquals(1, Actividad.listaCalculos.size());
        assertEquals(0, MainActivity.ultPosParticipante);
        // The screen names whose turn it now is, with that player's bar.
        MainActivity main = roulette.get();
        // The name is shown with one space on each side.
        assertEquals(" Ana ", ((TextView) main.findViewById(R.id.textViewParticipante)).getText().toString());
        // Ana's bar shows the 5 she accumulated.
        assertEquals(5, ((ProgressBar) main.findViewById(R.id.progressBarAlcohol)).getProgress());
    }

    /** Outcome 5 of the wheel, the question it opens, one tap on a right or wrong answer, and back. */
    private void playQuestion(boolean right) throws Exception {
        MainActivity main = roulette.get();
        TestSupport.outcome(main, 5);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(MathQuizActivity.class.getName(), intent.getComponent().getClassName());
        // Outcome 5 sends category 1 and mode 1 as int extras.
        assertEquals(1, intent.getIntExtra(MotionRunner.CATEGORY_ID_EXTRA, 0));
        assertEquals(1, intent.getIntExtra(MotionRunner.MODE_EXTRA, 0));
        // Pausing here and resuming later mirror the quiz covering the roulette; the effect of the
        // answer is checked only after resume and idle.
        roulette.pause();

        MathQuizActivity quiz = Robolectric.buildActivity(MathQuizActivity.class, intent).setup().get();
        String text = ((TextView) quiz.findViewById(R.id.questionText)).getText().toString();
        Question question = null;
        // The quiz shows rendered HTML, so each category-1 question is passed through
        // Html.fromHtml and compared as plain text; if two render alike, the last match wins.
        for (Question q : new DataSource(quiz).getQuestions(1)) {
            if (Html.fromHtml(q.getText()).toString().equals(text)) {
                question = q;
            }
        }
        // The shown text is the failure message, so a failed match reports what was on screen.
        assertNotNull(text, question);
        int[] buttons = {R.id.answer1, R.id.answer2, R.id.answer3, R.id.answer4};
        for (int i = 0; i < 4; i++) {
            // Answers are compared raw, which holds only while the category-1 answers carry no
            // markup.
            assertEquals(question.getAnswers()[i], ((TextView) quiz.findViewById(buttons[i])).getText().toString());
        }
        // A wrong tap is the next index modulo 4: with correct answer 3, it taps answer 0.
        int tap = right ? question.getCorrect() : (question.getCorrect() + 1) % 4;
        quiz.findViewById(buttons[tap]).performClick();
        assertTrue(quiz.isFinishing());
        assertTrue(MainActivity.QuestionAnswered);
        assertEquals(right, MainActivity.correctAnswer);
        assertEquals(quiz.getString(right ? R.string.correct : R.string.try_again), ((TextView)
                ShadowToast.getLatestToast().getView().findViewById(R.id.textoToast)).getText().toString());

        roulette.resume();
        TestSupport.idle();
    }

    @Test
    public void htmlCacheParsesEachDistinctStringOnce() {
        HtmlCache cache = new HtmlCache();
        // null passes through as null.
        assertNull(cache.getHtml(null));
        CharSequence bold = cache.getHtml("<b>vino</b>");
        assertEquals("vino", bold.toString());
        // A distinct String object with equal content gets the very same CharSequence, so the
        // cache matches by equals, not identity.
        assertSame(bold, cache.getHtml(new String("<b>vino</b>")));
        assertTrue(bold != cache.getHtml("<b>ron</b>"));
    }

    @Test
    public void dataSourceGivesTheQuestionsOfOneCategory() {
        DataSource source = new DataSource(RuntimeEnvironment.getApplication());
        List<Question> questions = source.getQuestions(1);
        // At least six questions in category 1, each with four answers to fill the four buttons
        // and a correct index from 0 to 3; category 2 has none.
        assertTrue(questions.size() >= 6);
        for (Question q : questions) {
            assertEquals(1, q.getCategory());
            assertEquals(4, q.getAnswers().length);
            assertTrue(q.getCorrect() >= 0 && q.getCorrect() < 4);
        }
        assertTrue(source.getQuestions(2).isEmpty());
    }
}
