/* Stand-in for com.androidext's LoggingPrintStream (not served here): a PrintStream that hands each written line to log(String). */
package com.androidext;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.Charset;

public abstract class LoggingPrintStream extends PrintStream {
    protected LoggingPrintStream() {
        super(new LineSink(), true);
        ((LineSink) out).owner = this;
    }

    /** Gets each complete line written, without its line end. */
    protected abstract void log(String line);

    private static final class LineSink extends OutputStream {
        private final ByteArrayOutputStream line = new ByteArrayOutputStream();
        LoggingPrintStream owner;

        @Override
        public synchronized void write(int b) {
            if (b == '\n') {
                String text = line.toString(Charset.defaultCharset());
                line.reset();
                if (text.endsWith("\r")) text = text.substring(0, text.length() - 1);
                owner.log(text);
            } else {
                line.write(b);
            }
        }
    }
}
