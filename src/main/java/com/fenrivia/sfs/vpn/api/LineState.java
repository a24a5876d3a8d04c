package com.fenrivia.sfs.vpn.api;

/** States of the line lexer state machine */
enum LineState
{
    /** The line has just started */
    initial,
    /** After reading a single quote */
    readin_single_quote,
    /** Reading in a quoted string */
    reading_quoted,
    /** Reading in a string that is not quoted */
    reading_unquoted,
    /** Line complete */
    done
}
