// Stand-in for the PDF view library's PDFView (the library is not served here): a plain view that
// takes the file and the options the app sets through fromFile(...) and draws nothing.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.widget.RelativeLayout;

import java.io.File;

public class PDFView extends RelativeLayout {
    private File file;

    public PDFView(Context context) {
        super(context);
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    /** The file last loaded, null before load(). */
    public File getFile() {
        return file;
    }

    public class Configurator {
        private final File file;

        Configurator(File file) {
            this.file = file;
        }

        public Configurator enableSwipe(boolean enable) {
            return this;
        }

        public Configurator swipeHorizontal(boolean horizontal) {
            return this;
        }

        public Configurator enableDoubletap(boolean enable) {
            return this;
        }

        /**
         * Only records the file and drops the options, whereas the library's load() renders the
         * PDF with them.
         */
        public void load() {
            PDFView.this.file = file;
        }
    }
}
