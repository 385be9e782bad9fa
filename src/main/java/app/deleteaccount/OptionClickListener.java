/*
 * Each instance is bound to one answer option of one question. A click passes the question's id
 * and the answer's id to the DeleteAccountView's reason-changed callback. Every option view
 * therefore needs its own listener.
 */
package app.deleteaccount;

import app.model.DeleteAccountQuestions;

// Reports the chosen answer of a question to the view.
public final class OptionClickListener implements android.view.View.OnClickListener {

    public final DeleteAccountView owner;

    public final DeleteAccountQuestions.DeleteQuestion question;

    public final DeleteAccountQuestions.DeleteQuestion.DeleteAnswer option;

    public OptionClickListener(DeleteAccountView owner, DeleteAccountQuestions.DeleteQuestion question, DeleteAccountQuestions.DeleteQuestion.DeleteAnswer option) {
        this.owner = owner;
        this.question = question;
        this.option = option;
    }

    @Override
    public final void onClick(android.view.View p0) {
        DeleteAccountView this$0 = owner;
        hm.h_2.f(this$0, "this$0");
        // The callback takes the question id first and the answer id second.
        this$0.getOnReasonChanged().invoke(question.id, option.id);
    }
}
