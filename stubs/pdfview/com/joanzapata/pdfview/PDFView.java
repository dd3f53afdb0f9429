// Stand-in for android-pdfview's PDFView, written for this project: a plain view that draws
// nothing; load() counts the file's real pages with Apache PDFBox and reports them through the
// listeners (loadComplete(count), then onPageChanged(1, count)), or loadComplete(-1) alone when
// the file is missing, unreadable or not a PDF.
package com.joanzapata.pdfview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.joanzapata.pdfview.listener.OnLoadCompleteListener;
import com.joanzapata.pdfview.listener.OnPageChangeListener;

import org.apache.pdfbox.pdmodel.PDDocument;

import java.io.File;

public class PDFView extends View {
    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    public class Configurator {
        private final File file;
        private OnPageChangeListener pageChange;
        private OnLoadCompleteListener loadComplete;

        private Configurator(File file) {
            this.file = file;
        }

        public Configurator onPageChange(OnPageChangeListener listener) {
            pageChange = listener;
            return this;
        }

        public Configurator onLoad(OnLoadCompleteListener listener) {
            loadComplete = listener;
            return this;
        }

        /** Synchronous: the listeners have run when this returns. */
        public void load() {
            // Unlike android-pdfview, which decodes in a background task and reports later, this
            // counts pages on the calling thread.
            int count = countPages(file);
            if (loadComplete != null) loadComplete.loadComplete(count);
            if (count > 0 && pageChange != null) pageChange.onPageChanged(1, count);
        }
    }

    private static int countPages(File file) {
        if (file == null || !file.isFile()) return -1;
        try {
            PDDocument document = PDDocument.load(file);
            try {
                return document.getNumberOfPages();
            } finally {
                document.close();
            }
        } catch (Exception e) {
            return -1;
        }
    }
}
