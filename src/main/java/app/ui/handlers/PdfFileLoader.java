/*
 * Runnable that shows a file chosen by a viewer fragment's arguments. It builds the file path from
 * those arguments, refuses unknown file types with a toast, and otherwise switches the fragment's
 * viewer layout from progress to content: a PDF view for PDFs, an image view for JPEGs. The file
 * is then loaded into whichever view is used. Nothing is shown when the fragment has no root view.
 */
package app.ui.handlers;

import android.content.Context;
import android.os.Environment;
import android.widget.ImageView;

import com.github.barteksc.pdfviewer.PDFView;
import com.lanrevan.provin.core.entity.FileType;
import com.lanrevan.provin.presentation.ui.screen.bloodtest.history.detail.pdfViiewer.PdfViewerFragment;

import app.common.ImageRequestBuilder;
import kotlin.jvm.internal.Intrinsics;
import localization.Strings;

import java.io.File;

public final class PdfFileLoader implements Runnable {
    public final PdfViewerFragment fragment;

    public PdfFileLoader(PdfViewerFragment pdfViewerFragment) {
        this.fragment = pdfViewerFragment;
    }

    @Override
    public final void run() {
        PdfViewerFragment pdfViewerFragment = this.fragment;
        Intrinsics.checkNotNullParameter(pdfViewerFragment, "this$0");
        PdfViewerFragmentArgs fileArgs = pdfViewerFragment.getFileArgs();
        // The file path is the public external storage directory for the argument's filepath type,
        // joined with the argument's name; the file is not checked for existence.
        File file = new File(Environment.getExternalStoragePublicDirectory(fileArgs.getFilepath()), fileArgs.getName());
        // An UNKNOWN type only shows a toast and returns, leaving the layout untouched.
        if (fileArgs.getFileType() == FileType.UNKNOWN) {
            pdfViewerFragment.getToastManager().show(Strings.toMessage("File doesn't support"));
            return;
        }
        PdfViewerView view = (PdfViewerView) pdfViewerFragment.getRootView();
        if (view != null) {
            FileType fileType = fileArgs.getFileType();
            Intrinsics.checkNotNullParameter(fileType, "fileType");
            // Hides the progress indicator; 8 is View.GONE and 0 is View.VISIBLE.
            view.getProgressView().setVisibility(8);
            int i = 0;
            // Only the view matching the file type stays visible; any other type hides both the
            // PDF view and the thumbnail.
            view.getPdfView().setVisibility(fileType == FileType.PDF ? 0 : 8);
            ImageView thumbnailView = view.getThumbnailView();
            if (fileType != FileType.JPEG) {
                i = 8;
            }
            thumbnailView.setVisibility(i);
            // Chooses the loader by enum ordinal: 0 loads the file into the PDF view, 1 loads it
            // into the thumbnail as an image, and any other ordinal only changes visibilities.
            int ordinal = fileType.ordinal();
            if (ordinal != 0) {
                if (ordinal == 1) {
                    Context context = view.getContext();
                    // The same view context is both checked and used to build the request;
                    // "context" is the name reported if it is null.
                    ImageRequestBuilder builder = ImageRequestFactory.createRequest(context, "context", context);
                    builder.setResource(file);
                    builder.into(thumbnailView);
                }
            } else {
                PDFView pdfView = view.getPdfView();
                // Vertical swipe with double tap to zoom.
                PDFView.Configurator configurator = pdfView.fromFile(file)
                        .enableSwipe(true)
                        .swipeHorizontal(false)
                        .enableDoubletap(true);
                // The configured load is posted to the PDF view's message queue and runs later,
                // not inline in this run.
                pdfView.post(configurator::load);
            }
        }
    }
}
