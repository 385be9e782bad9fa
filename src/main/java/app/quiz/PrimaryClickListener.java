package app.quiz;

// Forwards the click to the quiz view's done callback.
public final class PrimaryClickListener implements android.view.View.OnClickListener {

    public final MiniQuizView owner;

    public PrimaryClickListener(MiniQuizView owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(android.view.View p0) {
        MiniQuizView this$0 = owner;
        // Only reports completion. Nothing else happens on this click.
        this$0.onDone.invoke();
    }
}
