package app.dev.watermark.screen.create.letters;

/**
 * Receives the position of a tapped letter cell.
 */
public interface LetterListener {
    void onLetterClick(int position);
}
