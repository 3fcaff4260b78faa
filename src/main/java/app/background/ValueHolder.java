package app.background;

public class ValueHolder {
    public final Object value;
    public boolean flag;
    public ValueHolder(Object value) {
        this.value = value;
    }
}
