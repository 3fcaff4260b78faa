package com.torletro.cesar.glfx;

/**
 * Data type of a GLFX parameter; typeValue is the number an effect description gives it (the
 * same numbering as glfx.param.EffectParam.ParamType).
 */
public enum CLParameterType {
    COLOR(2);

    public final int typeValue;

    CLParameterType(int typeValue) {
        this.typeValue = typeValue;
    }
}
