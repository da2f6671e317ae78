package zenralin.questionUtils;

/**
 * Una pregunta del banco: su categoria, el texto (HTML), las respuestas y el indice de la correcta.
 * Gson la llena desde el archivo de preguntas.
 */
public class Question {

	private int category;

	private String text;

	private String[] answers;

	private int correct;

	public int getCategory() {
		return category;
	}

	public String getText() {
		return text;
	}

	public String[] getAnswers() {
		return answers;
	}

	public int getCorrect() {
		return correct;
	}
}
