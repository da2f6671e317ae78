package zenralin.questionUtils;

import zenralin.previagame.R;

import android.content.Context;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Banco de preguntas: un archivo JSON en assets, cuyo nombre da el string config_questionsFile_es.
 */
public class DataSource {

	private final List<Question> mQuestions;

	public DataSource(Context context) {
		String archivo = context.getString(R.string.config_questionsFile_es);
		try (Reader reader = new InputStreamReader(context.getAssets().open(archivo), "UTF-8")) {
			mQuestions = Arrays.asList(new Gson().fromJson(reader, Question[].class));
		} catch (IOException e) {
			throw new RuntimeException("No se pudo leer " + archivo, e);
		}
	}

	/**
	 * Las preguntas de una categoria, en el orden del archivo.
	 */
	public List<Question> getQuestions(long categoryId) {
		List<Question> lista = new ArrayList<Question>();
		for (Question question : mQuestions) {
			if (question.getCategory() == categoryId) {
				lista.add(question);
			}
		}
		return lista;
	}
}
