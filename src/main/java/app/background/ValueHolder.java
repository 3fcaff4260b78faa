/*
 * Pairs a fixed object reference with a mutable boolean flag that is false until set.
 */
package app.background;

public class ValueHolder {
    public final Object value;
    public boolean flag;
    public ValueHolder(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }
}
