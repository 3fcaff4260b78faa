/*
 * Wraps one AiDesignGeneratorInfo that Gson reads from the JSON key aiDesignGeneratorInfo;
 * equality, hash and string form all come from that single wrapped object.
 */
package eltetia.model

import com.google.gson.annotations.SerializedName

class DesignerGeneratorInfo(
    @SerializedName("aiDesignGeneratorInfo")
    val aiDesignGeneratorInfo: AiDesignGeneratorInfo
) {
    /** The template's generator info, as the result pages name it. */
    val generatorInfo: AiDesignGeneratorInfo get() = aiDesignGeneratorInfo

    /**
     * Two wrappers are equal exactly when their wrapped objects are equal by that type's own
     * equals.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DesignerGeneratorInfo) return false

        if (aiDesignGeneratorInfo != other.aiDesignGeneratorInfo) return false

        return true
    }

    override fun hashCode(): Int {
        return aiDesignGeneratorInfo.hashCode()
    }

    override fun toString(): String {
        return "ElteTiaGeneratorInfo(aiDesignGeneratorInfo=$aiDesignGeneratorInfo)"
    }
}
