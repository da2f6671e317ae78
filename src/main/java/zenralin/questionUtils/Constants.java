/*
 * Integer codes for three modes: default, quiz and flashcard.
 */
package zenralin.questionUtils;

public interface Constants {
	public static final int MODE_DEFAULT = 0;
	public static final int MODE_QUIZ = 1;
	public static final int MODE_FLASHCARD = 2;

}
