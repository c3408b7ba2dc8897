package modelobjects.util;

/**
 * Token types of the expression lexer. Single-character punctuation is its own character code;
 * the other tokens have negative types.
 */
public interface LexerTokenTypes {
    int EOF = -1;
    int IDENTIFIER = -2;
    int NUMBER = -3;
    int STRING = -4;

    int EQ = -21;
    int NE = -22;
    int LT = -23;
    int GT = -24;
    int LE = -25;
    int GE = -26;

    int PLUS = -30;
    int MINUS = -31;
    int TIMES = -32;
    int DIVIDE = -33;
    int MOD = -57;
}
