package app.ui.handlers;

import android.content.Context;
import android.os.Environment;
import android.widget.ImageView;

import androidx.navigation.g_2;

import com.github.barteksc.pdfviewer.PDFView;
import com.lanrevan.provin.core.entity.FileType;
import com.lanrevan.provin.presentation.ui.screen.bloodtest.history.detail.pdfViiewer.PdfViewerFragment;

import app.common.ImageRequestBuilder;
import kotlin.jvm.internal.Intrinsics;
import localization.Strings;

import java.io.File;

/**
 * Opens the file named by the fragment's navigation args and shows it as a PDF or an image in the
 * fragment's root view.
 */
public final class PdfFileLoader implements Runnable {
    public final PdfViewerFragment fragment;

    public PdfFileLoader(PdfViewerFragment pdfViewerFragment) {
        this.fragment = pdfViewerFragment;
    }

    @Override
    public final void run() {
        PdfViewerFragment pdfViewerFragment = this.fragment;
        Intrinsics.checkNotNullParameter(pdfViewerFragment, "this$0");
        g_2 fileArgs = pdfViewerFragment.fileArgs;
        // The path is built under the public external storage directory from args; nothing here
        // checks that the file exists.
        File file = new File(Environment.getExternalStoragePublicDirectory(((PdfViewerFragmentArgs) fileArgs.getValue()).directory), ((PdfViewerFragmentArgs) fileArgs.getValue()).fileName);
        // Unknown types end with a toast before the view is touched, so the progress view stays
        // shown.
        if (((PdfViewerFragmentArgs) fileArgs.getValue()).fileType == FileType.UNKNOWN) {
            pdfViewerFragment.getToastManager().show(Strings.toMessage("File doesn't support"));
            return;
        }
        PdfViewerView view = (PdfViewerView) pdfViewerFragment.rootView;
        // With no root view, nothing is displayed and no error is raised.
        if (view != null) {
            FileType fileType = ((PdfViewerFragmentArgs) fileArgs.getValue()).fileType;
            Intrinsics.checkNotNullParameter(fileType, "fileType");
            // 8 is View.GONE and 0 is View.VISIBLE; at most one of pdfView and thumbnailView ends
            // up visible.
            view.progressView.setVisibility(8);
            int i = 0;
            view.pdfView.setVisibility(fileType == FileType.PDF ? 0 : 8);
            ImageView thumbnailView = view.thumbnailView;
            if (fileType != FileType.JPEG) {
                i = 8;
            }
            thumbnailView.setVisibility(i);
            int ordinal = fileType.ordinal();
            // This branches on enum declaration order: ordinal 0 takes the PDF path and ordinal 1
            // the image path, so reordering FileType changes the result.
            if (ordinal != 0) {
                if (ordinal == 1) {
                    Context context = view.getContext();
                    ImageRequestBuilder builder = ImageRequestFactory.createRequest(context, "context", context);
                    builder.data = file;
                    builder.into(thumbnailView);
                }
            } else {
                PDFView pdfView = view.pdfView;
                PDFView.a_2 configurator = pdfView.new a_2(new w3.a_2(file));
                pdfView.s();
                PDFView.a(pdfView);
                PDFView.d(pdfView);
                PDFView.e(pdfView);
                PDFView.f(pdfView);
                PDFView.g(pdfView);
                PDFView.h(pdfView);
                PDFView.i(pdfView);
                s3.c_2 touchHandler = pdfView.n;
                touchHandler.l = true;
                touchHandler.c.setOnDoubleTapListener(touchHandler);
                PDFView.j(pdfView);
                pdfView.setSwipeVertical(true);
                pdfView.M = false;
                PDFView.k(pdfView);
                pdfView.N = true;
                PDFView.b(pdfView);
                PDFView.c(pdfView);
                // Loading is posted to the view's queue, so it starts only after run returns.
                pdfView.post(new com.github.barteksc.pdfviewer.b_2(configurator));
            }
        }
    }
}
