/*
 * Removes link underlines from a TextView by replacing each URLSpan with a subclass that keeps the
 * same URL and range.
 */
package zalrazo.util;

import android.text.Spannable;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.widget.TextView;

public class LinkUtils {

  public static void stripUnderlines(TextView textView) {
    // The TextView's text must be Spannable, or this cast throws ClassCastException.
    Spannable s = (Spannable) textView.getText();
    URLSpan[] spans = s.getSpans(0, s.length(), URLSpan.class);
    for (URLSpan span : spans) {
      int start = s.getSpanStart(span);
      int end = s.getSpanEnd(span);
      s.removeSpan(span);
      span = new URLSpanNoUnderline(span.getURL());
      s.setSpan(span, start, end, 0);
    }
    textView.setText(s);
  }

  private static class URLSpanNoUnderline extends URLSpan {
    URLSpanNoUnderline(String url) {
      super(url);
    }

    @Override public void updateDrawState(TextPaint ds) {
      // super applies the link colour and underline first, and the underline is then turned off.
      super.updateDrawState(ds);
      ds.setUnderlineText(false);
    }
  }
}
