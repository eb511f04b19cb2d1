// Stand-in for the unavailable com.tb.emoji library: one emoji, held in the text as its bracketed token such as "[微笑]".
package com.tb.emoji;

public class Emoji {
    private final String content;

    public Emoji(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
