package com.cydeto.freshfruit.bean;

/**
 * One question of the constitution test: answer 0 = not answered yet, 1 to 5 = never .. always.
 */
public class ChineseTestItem {
	private String question;
	/**
	 * Starts at 0, not answered, because the constructor does not set it.
	 */
	private int answer;
	private boolean showAnswer;

	public ChineseTestItem(String question, boolean showAnswer) {
		this.question = question;
		this.showAnswer = showAnswer;
	}

	public String getQuestion() {
		return question;
	}

	public int getAnswer() {
		return answer;
	}

	public void setAnswer(int answer) {
		this.answer = answer;
	}

	public boolean isShowAnswer() {
		return showAnswer;
	}

	/**
	 * The constructor sets the initial value and the caller can change it later.
	 */
	public void setShowAnswer(boolean showAnswer) {
		this.showAnswer = showAnswer;
	}
}
