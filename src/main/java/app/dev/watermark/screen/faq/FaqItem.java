/*
 * Holds one question and its answer as public, mutable strings.
 */
package app.dev.watermark.screen.faq;

public class FaqItem {
	public String question;
	public String answer;

	public FaqItem(String question, String answer) {
		this.question = question;
		this.answer = answer;
	}
}
