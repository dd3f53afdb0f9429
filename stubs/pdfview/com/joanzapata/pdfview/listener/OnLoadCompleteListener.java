// Stand-in for android-pdfview's OnLoadCompleteListener, written for this project: told the page
// count once a document is loaded, or -1 when the file could not be read as a PDF.
package com.joanzapata.pdfview.listener;

public interface OnLoadCompleteListener {
    void loadComplete(int nbPages);
}
