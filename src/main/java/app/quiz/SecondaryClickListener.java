package app.quiz;

/**
 * Forwards the click to the quiz view's onBack callback.
 */
public final class SecondaryClickListener implements android.view.View.OnClickListener {

    public final MiniQuizView owner;

    public SecondaryClickListener(MiniQuizView owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(android.view.View p0) {
        MiniQuizView this$0 = owner;
        this$0.onBack.invoke();
    }
}
