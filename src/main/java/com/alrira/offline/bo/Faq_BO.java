/*
 * Holds one FAQ's id, question and answer; OL_Faqs shows the question as plain text and renders
 * the answer as HTML.
 */
package com.alrira.offline.bo;

public class Faq_BO
{

	private String id;
	private String question;
	private String answer;

	public String getId()
	{
		return id;
	}

	public void setId(String id)
	{
		this.id = id;
	}

	public String getQuestion()
	{
		return question;
	}

	public void setQuestion(String question)
	{
		this.question = question;
	}

	public String getAnswer()
	{
		return answer;
	}

	public void setAnswer(String answer)
	{
		this.answer = answer;
	}

}
