package com.ralterex.protocol;

public final class FieldSpec {
	// /< 字段名
	public String name;

	// /< 类型 1：整型，其余按字符串处理
	public short type;

	// /< 最大长度
	public int maxLength;

	// /< 是否要求长度恰好等于 maxLength
	public boolean required;

	// /< 编码方式 0：直接编码，1：经 Codec 编码
	public short encoding;

	public FieldSpec(String _name, int _type, int _maxLength, boolean _required) {
		name = _name;
		type = (short) _type;
		maxLength = _maxLength;
		required = _required;
		encoding = 0;
	}
}
