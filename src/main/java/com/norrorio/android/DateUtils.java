/*
 * Converts between calendar times and RFC 3339 timestamp text. Formatting writes a Calendar's own
 * fields, zero-padded, followed by that calendar's offset. Parsing runs a lexer with one character
 * of lookahead that splits the text into number and punctuation tokens. A parser then takes those
 * tokens in a fixed order: date, 'T', time, optional fraction, then 'Z' or a signed offset. It
 * builds a Calendar in a fixed-offset zone and returns epoch milliseconds. Parse failures surface
 * as ParseException, which is rethrown without being declared.
 */
package com.norrorio.android;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.util.Calendar;
import java.util.Date;
import java.util.SimpleTimeZone;
import java.util.concurrent.TimeUnit;

public class DateUtils {
    /**
     * Calendar.getInstance uses the default zone, so the offset written is the default zone's
     * offset at that instant.
     */
    public static String formatRfc3339(Date date) {
        Calendar val = Calendar.getInstance();
        val.setTime(date);
        return formatRfc3339(val);
    }

    /**
     * Writes the calendar's fields in its own zone without converting to UTC, e.g. 09:05:07 at
     * UTC+2 with no milliseconds gives "...T09:05:07+02:00".
     */
    public static String formatRfc3339(Calendar date) {
        StringBuilder val = new StringBuilder();
        // yyyy-MM-dd
        val.append(date.get(Calendar.YEAR));
        val.append('-');
        // Calendar.MONTH is zero-based, so January (0) is written as "01".
        int i = date.get(Calendar.MONTH) + 1;
        if (i < 10) {
            val.append('0');
        }
        val.append(i);
        val.append('-');
        i = date.get(Calendar.DAY_OF_MONTH);
        if (i < 10) {
            val.append('0');
        }
        val.append(i);
        val.append('T');
        // hh:mm:ss[.f]
        i = date.get(Calendar.HOUR_OF_DAY);
        if (i < 10) {
            val.append('0');
        }
        val.append(i);
        val.append(':');
        i = date.get(Calendar.MINUTE);
        if (i < 10) {
            val.append('0');
        }
        val.append(i);
        val.append(':');
        i = date.get(Calendar.SECOND);
        if (i < 10) {
            val.append('0');
        }
        val.append(i);
        i = date.get(Calendar.MILLISECOND);
        // The fraction is omitted when milliseconds are zero and is always padded to three digits,
        // e.g. 5 gives ".005" and 45 gives ".045".
        if (i > 0) {
            val.append('.');
            if (i < 100) {
                val.append('0');
            }
            if (i < 10) {
                val.append('0');
            }
            val.append(i);
        }
        // TZ
        i = (date.get(Calendar.ZONE_OFFSET) + date.get(Calendar.DST_OFFSET)) / 1000 / 60;// in minutes
        if (i == 0) {
            val.append('Z');
        } else {
            if (i < 0) {
                val.append('-');
                i = -i;
            } else {
                val.append('+');
            }
            // With the sign already written, the minutes split into hours and minutes, e.g. 330
            // gives "+05:30" and -300 gives "-05:00".
            int h = i / 60;
            if (h < 10) {
                val.append('0');
            }
            val.append(h);
            val.append(':');
            int m = i % 60;
            if (m < 10) {
                val.append('0');
            }
            val.append(m);
        }

        return val.toString();
    }

    /**
     * Returns epoch milliseconds; any failure, including null input, leaves as the original
     * exception through rethrow.
     */
    public static long parseRfc3339(String src) {
        try {
            // The null check sits inside the outer try, so this IllegalArgumentException also
            // passes through rethrow unchanged.
            if (src == null) {
                throw new IllegalArgumentException("null");
            }
            Parser parser = new Parser(new Lexer(new StringReader(src)));
            try {
                return parser.parseTime();
            } catch (ParseException e) {
                // Adds the whole input to the message and keeps the specific parser error as the
                // cause.
                throw new ParseException("Failed to parse string: " + src, e);
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased, so the throwable is thrown as is. T is inferred as
        // RuntimeException at the call site, so ParseException needs no throws clause. The return
        // type lets callers write "throw rethrow(t)" so the compiler sees the path end.
        throw (T) thrown;
    }

    /**
     * Produces one token per next() call; the token type constants are only compared for equality,
     * never ordered.
     */
    private static class Lexer {
        private static final int UNKNOWN = 8;
        private static final int Z = 7;
        private static final int T = 6;
        private static final int DOT = 5;
        private static final int PLUS = 4;
        private static final int COLON = 3;
        private static final int DASH = 2;
        private static final int NUMBER = 1;
        private static final int EOF = 0;

        /**
         * token and literal describe the most recent token from next(); at end of input literal is
         * null, so error messages then show "null".
         */
        public int token;
        public String literal;
        private final Reader reader;
        /**
         * Together with lastRead this gives one character of pushback, which is needed to end a
         * digit run without losing the character after it.
         */
        private boolean isUnread;
        private int lastRead;

        private Lexer(Reader reader) {
            this.reader = reader;
        }

        private void next() throws IOException {
            int c = read();
            if (c < 0) {
                // eof
                token = EOF;
                literal = null;
            } else if (c == '-') {
                token = DASH;
                literal = "-";
            } else if (c == ':') {
                token = COLON;
                literal = ":";
            } else if (c == '+') {
                token = PLUS;
                literal = "+";
            } else if (c == '.') {
                token = DOT;
                literal = ".";
            } else if (c == 'T') {
                token = T;
                literal = "T";
            } else if (c == 'Z') {
                token = Z;
                literal = "Z";
            } else if (Character.isDigit(c)) {
                // NUMBER -> [0-9]+
                StringBuilder buf = new StringBuilder();
                // Reads digits until a non-digit, which is pushed back, or until end of input,
                // e.g. "2024-" yields NUMBER "2024" and the following next() yields DASH.
                while (true) {
                    buf.append((char) c);
                    c = read();
                    if (c < 0) {
                        break;
                    }
                    if (!Character.isDigit(c)) {
                        unread();
                        break;
                    }
                }
                token = NUMBER;
                literal = buf.toString();
            } else {
                // Any other character, such as a space or lowercase 't', becomes a one-character
                // UNKNOWN token that the parser then rejects.
                token = UNKNOWN;
                literal = String.valueOf((char) c);
            }
        }

        private int read() throws IOException {
            if (isUnread) {
                isUnread = false;
                return lastRead;
            } else {
                int c = reader.read();
                lastRead = c;
                return c;
            }
        }

        /**
         * Only the last character read is held, and the next read() returns it once before reading
         * from the reader again.
         */
        private void unread() {
            isUnread = true;
        }
    }

    private static class Parser {
        private final Lexer lexer;

        public Parser(Lexer lexer) {
            this.lexer = lexer;
        }

        /**
         * Each step advances the lexer and checks the token type, so tokens must arrive exactly as
         * yyyy-MM-ddTHH:mm:ss[.f](Z|±hh:mm). IOExceptions from the reader are wrapped in
         * ParseException.
         */
        public long parseTime() throws ParseException {
            // yyyy
            try {
                lexer.next();
            } catch (IOException e) {
                throw new ParseException(e);
            }
            if (lexer.token != Lexer.NUMBER) {
                throw new ParseException("expected year as number, got: " + lexer.literal);
            }
            int y;
            try {
                // A NUMBER literal holds only digits, but a run too long for an int makes parseInt
                // throw, which is wrapped here.
                y = Integer.parseInt(lexer.literal);
            } catch (NumberFormatException e) {
                throw new ParseException(e);
            }

            // MM
            try {
                lexer.next();
            } catch (IOException e) {
                throw new ParseException(e);
            }
            if (lexer.token != Lexer.DASH) {
                throw new ParseException("expected dash after year, got: " + lexer.literal);
            }
            try {
                lexer.next();
            } catch (IOException e) {
                throw new ParseException(e);
            }
            if (lexer.token != Lexer.NUMBER) {
                throw new ParseException("expected month as number, got: " + lexer.literal);
            }
            int m;
            try {
                m = Integer.parseInt(lexer.literal);
            } catch (NumberFormatException e) {
                throw new ParseException(e);
            }

            // dd
            try {
                lexer.next();
            } catch (IOException e) {
                throw new ParseException(e);
            }
            if (lexer.token != Lexer.DASH) {
                throw new ParseException("expected dash after month, got: " + lexer.literal);
            }
            try {
                lexer.next();
            } catch (IOException e) {
                throw new ParseException(e);
            }
            if (lexer.token != Lexer.NUMBER) {
                throw new ParseException("expected day as number, got: " + lexer.literal);
            }
            int d;
            try {
                d = Integer.parseInt(lexer.literal);
            } catch (NumberFormatException e) {
                throw new ParseException(e);
            }

            // hh
            try {
                lexer.next();
            } catch (IOException e) {
                throw new ParseException(e);
            }
            if (lexer.token != Lexer.T) {
                throw new ParseException("expected T after day, got: " + lexer.literal);
            }
            try {
                lexer.next();
            } catch (IOException e) {
                throw new ParseException(e);
            }
            if (lexer.token != Lexer.NUMBER) {
                throw new ParseException("expected hour as number, got: " + lexer.literal);
            }
            int hr;
            try {
                hr = Integer.parseInt(lexer.literal);
            } catch (NumberFormatException e) {
                throw new ParseException(e);
            }

            // mm
            try {
                lexer.next();
            } catch (IOException e) {
                throw new ParseException(e);
            }
            if (lexer.token != Lexer.COLON) {
                throw new ParseException("expected colon after hour, got: " + lexer.literal);
            }
            try {
                lexer.next();
            } catch (IOException e) {
                throw new ParseException(e);
            }
            if (lexer.token != Lexer.NUMBER) {
                throw new ParseException("expected minute as number, got: " + lexer.literal);
            }
            int mn;
            try {
                mn = Integer.parseInt(lexer.literal);
            } catch (NumberFormatException e) {
                throw new ParseException(e);
            }

            // ss
            try {
                lexer.next();
            } catch (IOException e) {
                throw new ParseException(e);
            }
            if (lexer.token != Lexer.COLON) {
                throw new ParseException("expected colon after minute, got: " + lexer.literal);
            }
            try {
                lexer.next();
            } catch (IOException e) {
                throw new ParseException(e);
            }
            if (lexer.token != Lexer.NUMBER) {
                throw new ParseException("expected second as number, got: " + lexer.literal);
            }
            int sc;
            try {
                sc = Integer.parseInt(lexer.literal);
            } catch (NumberFormatException e) {
                throw new ParseException(e);
            }

            // .f
            String fraction = null;
            try {
                // This token is read whether or not a fraction follows, so after the optional
                // block the current token is always the one for the zone check.
                lexer.next();
            } catch (IOException e) {
                throw new ParseException(e);
            }
            if (lexer.token == Lexer.DOT) {
                try {
                    lexer.next();
                } catch (IOException e) {
                    throw new ParseException(e);
                }
                if (lexer.token != Lexer.NUMBER) {
                    throw new ParseException("expected fraction as number, got: " + lexer.literal);
                }
                try {
                    fraction = lexer.literal;
                } catch (NumberFormatException e) {
                    throw new ParseException(e);
                }
                try {
                    // The token after the fraction digits is read here, so the zone check below
                    // sees 'Z' or a sign in both paths.
                    lexer.next();
                } catch (IOException e) {
                    throw new ParseException(e);
                }
            }

            // tz
            int tz;
            if (lexer.token == Lexer.Z) {
                tz = 0;
            } else {
                boolean minus;
                if (lexer.token == Lexer.PLUS) {
                    minus = false;
                } else if (lexer.token == Lexer.DASH) {
                    minus = true;
                } else {
                    throw new ParseException("expected 'Z', '+' or '-' after time, got: " + lexer.literal);
                }
                try {
                    lexer.next();
                } catch (IOException e) {
                    throw new ParseException(e);
                }
                if (lexer.token != Lexer.NUMBER) {
                    throw new ParseException("expected tz hour as number, got: " + lexer.literal);
                }
                int tzh, tzm;
                try {
                    tzh = Integer.parseInt(lexer.literal);
                    // Hours are converted to milliseconds because SimpleTimeZone takes its raw
                    // offset in milliseconds.
                    tzh = (int) TimeUnit.MILLISECONDS.convert(tzh, TimeUnit.HOURS);
                } catch (NumberFormatException e) {
                    throw new ParseException(e);
                }
                try {
                    lexer.next();
                } catch (IOException e) {
                    throw new ParseException(e);
                }
                if (lexer.token != Lexer.COLON) {
                    throw new ParseException("expected colon after tz hours, got: " + lexer.literal);
                }
                try {
                    lexer.next();
                } catch (IOException e) {
                    throw new ParseException(e);
                }
                if (lexer.token != Lexer.NUMBER) {
                    throw new ParseException("expected tz minute as number, got: " + lexer.literal);
                }
                try {
                    tzm = Integer.parseInt(lexer.literal);
                    tzm = (int) TimeUnit.MILLISECONDS.convert(tzm, TimeUnit.MINUTES);
                } catch (NumberFormatException e) {
                    throw new ParseException(e);
                }
                // The sign applies to the whole sum, e.g. "-05:30" gives 18000000 + 1800000 =
                // 19800000, negated to -19800000.
                tz = tzh + tzm;
                if (minus) {
                    tz = -tz;
                }
            }

            // Calendar.getInstance starts at the current time, so every field from year down to
            // millisecond is set below to keep none of it.
            Calendar calendar = Calendar.getInstance(new SimpleTimeZone(tz, "tz"));
            calendar.set(Calendar.YEAR, y);
            // Converts the 1-based month text back to Calendar's zero-based MONTH.
            calendar.set(Calendar.MONTH, m - 1);
            calendar.set(Calendar.DAY_OF_MONTH, d);
            calendar.set(Calendar.HOUR_OF_DAY, hr);
            calendar.set(Calendar.MINUTE, mn);
            calendar.set(Calendar.SECOND, sc);
            if (fraction != null) {
                // Pads with zeros and keeps three digits as milliseconds, e.g. "5" gives "500" and
                // 500 ms, and "123456" gives 123 ms.
                int ms = Integer.parseInt((fraction + "00").substring(0, 3));
                calendar.set(Calendar.MILLISECOND, ms);
            } else {
                // Without this, the milliseconds of the current time from getInstance would remain
                // in the result.
                calendar.set(Calendar.MILLISECOND, 0);
            }

            // The fields are read in the fixed-offset zone, so "2020-01-01T00:00:00+01:00" yields
            // the instant 2019-12-31T23:00:00Z.
            return calendar.getTimeInMillis();
        }
    }

    /**
     * Checked exception for parse failures; parseRfc3339 lets it escape through rethrow without
     * declaring it.
     */
    public static class ParseException extends Exception {
        public ParseException(String message) {
            super(message);
        }

        public ParseException(Throwable cause) {
            super(cause);
        }

        public ParseException(String message, Throwable cause) {
            super(message, cause);
        }
    }
}
