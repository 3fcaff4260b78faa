/*
 * A named DTD entity with an optional value, written through the DTDOutput interface starting with
 * the ENTITY keyword and the name.
 */
package app.dtd;

import com.wutka.dtd.DTDOutput;

import java.io.PrintWriter;

public class DtdEntity implements DTDOutput {
    public String name;
    public Object value;

    public DtdEntity() {
    }

    public DtdEntity(String name) {
        this.name = name;
    }

    public DtdEntity(String name, Object value) {
        this.name = name;
        this.value = value;
    }

    @Override // com.wutka.dtd.DTDOutput
    public void write(PrintWriter printWriter) {
        printWriter.print("<!ENTITY ");
        printWriter.print(this.name);
        ((Object) null).getClass();
        throw null;
    }

    /**
     * Equality looks only at name, and two null names count as equal, so entities that differ just
     * in value are equal. The instanceof test admits subclasses and rejects null.
     */
    @Override // java.lang.Object
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof DtdEntity)) {
            return false;
        }
        DtdEntity wutkaDTDEntity = (DtdEntity) obj;
        String name = this.name;
        if (name == null) {
            if (wutkaDTDEntity.name != null) {
                return false;
            }
        } else if (!name.equals(wutkaDTDEntity.name)) {
            return false;
        }
        wutkaDTDEntity.getClass();
        return true;
    }
}
