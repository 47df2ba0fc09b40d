/*
 * Plain value object that carries one scanned text unchanged, set once in the constructor and read
 * through getContent; toString quotes it.
 */
package unnamed;

/**
 * Event carrying the raw text of a scanned code.
 */
public class ScannerResultEvent {

    public String content;

    public ScannerResultEvent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    @Override
    public String toString() {
        return "ScannerResultEvent{" +
                "content='" + content + '\'' +
                '}';
    }
}
