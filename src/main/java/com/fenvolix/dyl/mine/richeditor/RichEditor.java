package com.fenvolix.dyl.mine.richeditor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.ArrayList;
import java.util.List;

/**
 * 富文本编辑器：一个 WebView，页面里是可编辑的 HTML 正文（contentEditable），格式命令通过小段 JavaScript
 * 执行。页面在每次输入或光标移动后把正文 HTML 和光标处的样式报告回来：getHtml 返回最后一次报告的 HTML，
 * 样式变化交给 OnDecorationStateListener。
 */
public class RichEditor extends WebView {

    /**
     * Styles reported for the text at the caret.
     */
    public enum Type {
        /**
         * The names must match the strings that RE.report pushes. onStateChanged matches by exact
         * name, so a renamed constant is never reported.
         */
        BOLD,
        ITALIC,
        STRIKETHROUGH,
        BLOCKQUOTE,
        H1,
        H2,
        H3,
        H4
    }

    public interface OnDecorationStateListener {
        /**
         * @param text  the state as the page reported it, type names joined by ","
         * @param types the styles active at the caret
         */
        void onDecorationChanged(String text, List<Type> types);
    }

    /**
     * Used both in addJavascriptInterface and inside the page script, so the two always agree.
     */
    private static final String BRIDGE_NAME = "RichEditorBridge";

    /**
     * Each report sends the HTML first and then the caret styles, after every input, keyup and
     * click.
     */
    private static final String EDITOR_PAGE = "<!DOCTYPE html><html><head>"
            + "<meta charset=\"utf-8\">"
            + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1, user-scalable=no\">"
            + "<style>"
            + "html,body{margin:0;padding:0;height:100%;}"
            + "#editor{min-height:100%;outline:0;word-wrap:break-word;-webkit-box-sizing:border-box;box-sizing:border-box;}"
            + "#editor:empty:before{content:attr(placeholder);color:#999999;}"
            + "#editor img{max-width:100%;}"
            + "blockquote{margin:0;padding-left:10px;border-left:3px solid #DDDDDD;color:#666666;}"
            + "</style></head><body>"
            + "<div id=\"editor\" contenteditable=\"true\"></div>"
            + "<script>"
            + "var RE={};"
            + "RE.editor=document.getElementById('editor');"
            + "RE.range=null;"
            // Keeps the last selection inside the editor, so an insert made after a dialog took
            // the focus lands where the caret was.
            + "RE.saveRange=function(){var s=window.getSelection();"
            + "if(s.rangeCount>0&&RE.editor.contains(s.getRangeAt(0).commonAncestorContainer)){RE.range=s.getRangeAt(0).cloneRange();}};"
            + "RE.restoreRange=function(){RE.editor.focus();if(RE.range){var s=window.getSelection();s.removeAllRanges();s.addRange(RE.range);}};"
            + "RE.report=function(){RE.saveRange();"
            + BRIDGE_NAME + ".onHtmlChanged(RE.editor.innerHTML);"
            + "var t=[];"
            + "if(document.queryCommandState('bold')){t.push('BOLD');}"
            + "if(document.queryCommandState('italic')){t.push('ITALIC');}"
            + "if(document.queryCommandState('strikeThrough')){t.push('STRIKETHROUGH');}"
            + "var b=(document.queryCommandValue('formatBlock')||'').toLowerCase();"
            + "if(b=='blockquote'){t.push('BLOCKQUOTE');}"
            + "if(b=='h1'||b=='h2'||b=='h3'||b=='h4'){t.push(b.toUpperCase());}"
            + BRIDGE_NAME + ".onStateChanged(t.join(','));"
            + "};"
            + "RE.exec=function(cmd,value){RE.restoreRange();document.execCommand(cmd,false,value);RE.report();};"
            // Turns the caret's bold, italic and strikethrough on or off to match the flags.
            + "RE.keep=function(italic,bold,strike){"
            + "if(document.queryCommandState('italic')!=italic){document.execCommand('italic',false,null);}"
            + "if(bold!=null&&document.queryCommandState('bold')!=bold){document.execCommand('bold',false,null);}"
            + "if(document.queryCommandState('strikeThrough')!=strike){document.execCommand('strikeThrough',false,null);}};"
            + "RE.setBlock=function(tag,on,italic,bold,strike){RE.restoreRange();"
            + "document.execCommand('formatBlock',false,on?'<'+tag+'>':'<div>');"
            // A heading is drawn bold by itself, so its bold flag is only applied when it is off.
            + "RE.keep(italic,(on&&tag.charAt(0)=='h')?null:bold,strike);RE.report();};"
            + "RE.insertHTML=function(html){RE.restoreRange();document.execCommand('insertHTML',false,html);RE.report();};"
            + "RE.editor.addEventListener('input',RE.report);"
            + "RE.editor.addEventListener('keyup',RE.report);"
            + "RE.editor.addEventListener('click',RE.report);"
            + "document.addEventListener('selectionchange',function(){RE.saveRange();});"
            + "</script></body></html>";

    /**
     * Set once in onPageFinished. From then on, exec runs scripts at once instead of queueing
     * them.
     */
    private boolean pageReady;
    /**
     * Scripts asked for before the page finished loading; run in order once it has.
     */
    private List<String> pendingScripts = new ArrayList<>();
    /**
     * Written on the bridge thread and read by getHtml on another thread, hence volatile.
     */
    private volatile String html;
    /**
     * Invoked on the UI thread through post in Bridge.onStateChanged.
     */
    private OnDecorationStateListener decorationStateListener;

    public RichEditor(Context context) {
        this(context, null);
    }

    public RichEditor(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.webViewStyle);
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public RichEditor(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
        // JavaScript must be enabled before the page loads, or none of the RE functions run.
        getSettings().setJavaScriptEnabled(true);
        // An interface added here only appears in pages loaded afterwards, so this call must stay
        // before loadDataWithBaseURL.
        addJavascriptInterface(new Bridge(), BRIDGE_NAME);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Queued scripts run in the order they were requested, then the queue is emptied.
                pageReady = true;
                for (String script : pendingScripts) {
                    evaluateJavascript(script, null);
                }
                pendingScripts.clear();
            }
        });
        // The asset base lets the content refer to bundled files by relative path.
        loadDataWithBaseURL("file:///android_asset/", EDITOR_PAGE, "text/html", "utf-8", null);
    }

    /**
     * The editor content as HTML, as last reported by the page; null before anything was typed.
     */
    public String getHtml() {
        return html;
    }

    public void setOnDecorationChangeListener(OnDecorationStateListener listener) {
        this.decorationStateListener = listener;
    }

    public void setEditorFontSize(int px) {
        // The int goes into the script as is. For example, 16 gives fontSize='16px'.
        exec("RE.editor.style.fontSize='" + px + "px';");
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        super.setPadding(left, top, right, bottom);
        // CSS padding runs top, right, bottom, left, unlike Android's left, top, right, bottom.
        // For example, (8, 4, 8, 4) gives '4px 8px 4px 8px'.
        exec("RE.editor.style.padding='" + top + "px " + right + "px " + bottom + "px " + left + "px';");
    }

    public void setPlaceholder(String placeholder) {
        // Shown by the #editor:empty:before rule while the editor has no content. quote turns the
        // text into a JavaScript string literal.
        exec("RE.editor.setAttribute('placeholder'," + quote(placeholder) + ");");
    }

    public void undo() {
        // Goes through RE.exec, so the saved range is restored first and the new state is reported
        // afterwards.
        exec("RE.exec('undo',null);");
    }

    public void redo() {
        exec("RE.exec('redo',null);");
    }

    public void setBold() {
        exec("RE.exec('bold',null);");
    }

    public void setItalic() {
        exec("RE.exec('italic',null);");
    }

    public void setStrikeThrough() {
        exec("RE.exec('strikeThrough',null);");
    }

    /**
     * Makes the caret's block a quote (or a plain block again when isBlockquote is false), then
     * sets italic, bold and strikethrough at the caret to the given flags.
     */
    public void setBlockquote(boolean isBlockquote, boolean isItalic, boolean isBold, boolean isStrikeThrough) {
        // Java booleans concatenate to the JavaScript literals true and false.
        exec("RE.setBlock('blockquote'," + isBlockquote + "," + isItalic + "," + isBold + "," + isStrikeThrough + ");");
    }

    /**
     * Makes the caret's block a heading of the given level 1 to 4 (or a plain block again when
     * isHeading is false), then sets the caret's styles to the given flags like setBlockquote.
     */
    public void setHeading(int heading, boolean isHeading, boolean isItalic, boolean isBold, boolean isStrikeThrough) {
        // heading goes in unchecked, so 2 gives 'h2'. Levels outside 1 to 4 never come back as a
        // Type.
        exec("RE.setBlock('h" + heading + "'," + isHeading + "," + isItalic + "," + isBold + "," + isStrikeThrough + ");");
    }

    public void insertSplitLine() {
        exec("RE.exec('insertHorizontalRule',null);");
    }

    public void insertLink(String href, String title) {
        // Escaped twice, first as HTML and then as a JavaScript string. For example, a title Tom's
        // <b> becomes 'Tom\'s &lt;b&gt;'.
        exec("RE.insertHTML('<a href=\"'+" + quote(escapeHtml(href)) + "+'\">'+" + quote(escapeHtml(title)) + "+'</a>');");
    }

    public void insertImage(String url, String alt) {
        // A <br> follows the image, so the image sits on its own line.
        exec("RE.insertHTML('<img src=\"'+" + quote(escapeHtml(url)) + "+'\" alt=\"'+" + quote(escapeHtml(alt)) + "+'\"><br>');");
    }

    /**
     * Runs the script now if the page has loaded. Otherwise it is queued for onPageFinished.
     */
    private void exec(String script) {
        if (pendingScripts == null) {
            // Called from the WebView constructor (setPadding) before this class's fields exist;
            // the page is not loaded yet, so there is nothing to style.
            return;
        }
        if (pageReady) {
            evaluateJavascript(script, null);
        } else {
            pendingScripts.add(script);
        }
    }

    /**
     * A JavaScript string literal holding value.
     */
    private static String quote(String value) {
        // Null becomes the empty literal '' rather than the word null.
        if (value == null) {
            return "''";
        }
        StringBuilder builder = new StringBuilder("'");
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '\'':
                    builder.append("\\'");
                    break;
                case '\\':
                    builder.append("\\\\");
                    break;
                case '\n':
                    builder.append("\\n");
                    break;
                case '\r':
                    builder.append("\\r");
                    break;
                case '<':
                    // Keeps "</script>" and the like from ending anything.
                    builder.append("\\x3c");
                    break;
                default:
                    if (c < 0x20 || c == '\u2028' || c == '\u2029') {
                        builder.append(String.format("\\u%04x", (int) c));
                    } else {
                        builder.append(c);
                    }
            }
        }
        return builder.append('\'').toString();
    }

    /**
     * Null becomes the empty string. The values land in double-quoted attributes, so ' is left
     * alone.
     */
    private static String escapeHtml(String value) {
        if (value == null) {
            return "";
        }
        // & must be replaced first. Otherwise the & of each new entity would be escaped again,
        // giving &amp;lt; instead of &lt;.
        return value.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /**
     * Called by the page, on the WebView's JavaScript thread.
     */
    private class Bridge {

        @JavascriptInterface
        public void onHtmlChanged(String content) {
            // Only the latest report is kept.
            html = content;
        }

        @JavascriptInterface
        public void onStateChanged(final String state) {
            // Unknown names are dropped. An empty state splits into one empty name that matches
            // nothing, so the list comes out empty.
            final List<Type> types = new ArrayList<>();
            if (state != null) {
                for (String name : state.split(",")) {
                    for (Type type : Type.values()) {
                        if (type.name().equals(name)) {
                            types.add(type);
                        }
                    }
                }
            }
            // Posted because this runs on the bridge thread, while the listener expects the UI
            // thread.
            post(new Runnable() {
                @Override
                public void run() {
                    // The listener is read when the runnable runs, so a listener set or cleared
                    // after posting is the one that applies.
                    if (decorationStateListener != null) {
                        decorationStateListener.onDecorationChanged(state, types);
                    }
                }
            });
        }
    }
}
