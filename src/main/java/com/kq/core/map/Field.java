/*
 * Describes one attribute-table column: its name, an integer type code from the TYPE_ constants,
 * alias, native column name, editability, length and decimal places. Each constructor copies name
 * into nativeName and picks decimal by its own type rule; the no-argument constructor leaves
 * nativeName null until a setter or fromJSON fills it. fromJSON and toJSON convert to and from
 * Gson JSON, and toJSON doubles length on the way out. clone returns a field-by-field copy through
 * Object.clone.
 */
package com.kq.core.map;

import com.google.gson.JsonObject;

import java.io.Serializable;

/**
 * 描述，映射表属性字段信息的Bean
 */
public class Field implements Serializable, Cloneable {
	/**
	 * 序列化ID
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 字段类型：未知类型
	 */
	public static final int TYPE_UNKNOWN = -1;
	/**
	 * 字段类型：短整型
	 */
	public static final int TYPE_SMALLINTEGER = 0;
	/**
	 * 字段类型：整型 （4字节）
	 */
	public static final int TYPE_INTEGER = 1;
	/**
	 * 字段类型：单精度浮点数（4字节）
	 */
	public static final int TYPE_FLOAT = 2;
	/**
	 * 字段类型：双精度浮点数（8字节）
	 */
	public static final int TYPE_DOUBLE = 3;
	/**
	 * 字段类型：文本
	 */
	public static final int TYPE_STRING = 4;
	/**
	 * 字段类型：日期
	 */
	public static final int TYPE_DATE = 5;
	/**
	 * 字段类型：ObjectID（整数）
	 */
	public static final int TYPE_OID = 6;
	/**
	 * 字段类型：Geometry （几何类型）
	 */
	public static final int TYPE_GEOMETRY = 7;
	/**
	 * 字段类型：二进制大对象 （Binary Large Object）
	 */
	public static final int TYPE_BLOB = 8;

	/**
	 *字段名称
	 */
	private String name;

	/**
	 * 字段类型
	 */
	private int type;

	/**
	 * 字段别名
	 */
	private String alias;

	/**
	 * 原生属性表字段名称
	 */
	private String nativeName;

	/** 字段是否可编辑 */
	private boolean editable;

	/**
	 * 字段长度
	 */
	private int length = 10;
	/**
	 * 有效小数位数
	 */
	private int decimal = 6;

	/**
	 * 无参构造方法
	 */
	public Field() {
	}

	/**
	 * 构造字段
	 * 
	 * @param name
	 *            字段名
	 * @param type
	 *            字段类型
	 * @param alias
	 *            别名
	 * @param length
	 *            长度
	 */
	public Field(String name, int type, String alias, int length) {
		// Always editable; decimal becomes 6 only for TYPE_DOUBLE and 0 for every other type,
		// TYPE_FLOAT included, replacing the field default of 6.
		this.name = name;
		this.type = type;
		this.alias = alias;
		this.editable = true;
		this.length = length;
		if (type == TYPE_DOUBLE) {
			this.decimal = 6;
		} else {
			this.decimal = 0;
		}
		this.nativeName = name;
	}

	/**
	 * 构造字段
	 * 
	 * @param name
	 *            字段名
	 * @param type
	 *            字段类型
	 * @param alias
	 *            别名
	 * @param editable
	 *            是否可编辑
	 */
	public Field(String name, int type, String alias, boolean editable) {

		// Length and decimal keep their defaults of 10 and 6 unless the type is TYPE_STRING, which
		// gets length 50; so an integer field built here still carries decimal 6.
		this.name = name;
		this.type = type;
		this.alias = alias;
		this.editable = editable;
		this.nativeName = name;
		if (type == TYPE_STRING) {
			this.length = 50;
		}
	}

	/**
	 * 构造字段
	 * 
	 * @param name
	 *            字段名
	 * @param type
	 *            字段类型
	 * @param alias
	 *            别名
	 * @param editable
	 *            是否可编辑
	 * @param length
	 *            长度
	 */
	public Field(String name, int type, String alias, boolean editable,
			int length) {
		// Same decimal rule as the four-argument constructor: 6 for TYPE_DOUBLE, 0 for anything
		// else.
		this.name = name;
		this.type = type;
		this.alias = alias;
		this.editable = editable;
		this.length = length;
		if (type == TYPE_DOUBLE) {
			this.decimal = 6;
		} else {
			this.decimal = 0;
		}
		this.nativeName = name;
	}

	/**
	 * 构造字段
	 * 
	 * @param name
	 *            字段名
	 * @param type
	 *            字段类型
	 * @param alias
	 *            别名
	 * @param editable
	 *            是否可编辑
	 * @param length
	 *            长度
	 * @param decimal
	 *            小数位数
	 */
	public Field(String name, int type, String alias, boolean editable,
			int length, int decimal) {
		// Length and decimal are stored as given, with no check against the type.
		this.name = name;
		this.type = type;
		this.alias = alias;
		this.editable = editable;
		this.length = length;
		this.decimal = decimal;
		this.nativeName = name;
	}

	/**
	 * 获取原生属性表字段名称
	 */
	public String getNativeName() {
		return nativeName;
	}

	/**
	 * 设置原生属性表字段名称
	 */
	public void setNativeName(String nativeName) {
		this.nativeName = nativeName;
	}

	/**
	 * 获取字段名称
	 */
	public String getName() {
		return name;
	}

	/**
	 * 设置字段名称
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * 获取字段类型
	 */
	public int getType() {
		return type;
	}

	/**
	 * 设置字段类型
	 */
	public void setType(int type) {
		this.type = type;
	}

	/**
	 * 获取字段别名
	 */
	public String getAlias() {
		return alias;
	}

	/**
	 * 设置字段别名
	 */
	public void setAlias(String alias) {
		this.alias = alias;
	}

	/**
	 * 字段是否可编辑
	 */
	public boolean isEditable() {
		return editable;
	}

	/**
	 * 设置字段是否可编辑
	 */
	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	/**
	 * 获取字段长度
	 */
	public int getLength() {
		return length;
	}

	/**
	 * 设置字段长度
	 * @param length
	 */
	public void setLength(int length) {
		this.length = length;
	}

	/**
	 * 获取小数长度
	 * 
	 */
	public int getDecimal() {
		return decimal;
	}

	/**
	 * 设置字段小数长度
	 */
	public void setDecimal(int decimal) {
		this.decimal = decimal;
	}

	/**
	 * 用json对象反序列化出一个字段实例
	 */
	public static Field fromJSON(JsonObject json) {
		Field field = new Field();
		// name, alias, type and editable are read unconditionally; when a key is absent get
		// returns null and the chained getAs call throws NullPointerException.
		field.setName(json.get("name").getAsString());
		field.setAlias(json.get("alias").getAsString());
		field.setType(json.get("type").getAsInt());
		field.setEditable(json.get("editable").getAsBoolean());
		// Without a nativeName key the native name falls back to name.
		if (json.has("nativeName")) {
			field.setNativeName(json.get("nativeName").getAsString());
		} else {
			field.setNativeName(json.get("name").getAsString());
		}

		// Without a length key the default 10 stays; a present value is stored as read, not halved
		// from toJSON's doubled output.
		if (json.has("length")) {
			int length = json.get("length").getAsInt();
			field.setLength(length);
		}

		// 对于单精度、双精度字段，需要有小数设置
		if (field.getType() == Field.TYPE_DOUBLE
				|| field.getType() == Field.TYPE_FLOAT) {
			// For float and double a missing or non-positive decimal becomes 6: decimal 0 or -2
			// gives 6, decimal 3 stays 3.
			if (json.has("decimal")) {

				int decimal = json.get("decimal").getAsInt();
				if (decimal <= 0) {
					decimal = 6;
				}
				field.setDecimal(decimal);
			} else {
				field.setDecimal(6);
			}
		} else {
			// Other types take decimal as given, even a negative one, or keep the default 6 when
			// the key is absent.
			if (json.has("decimal")) {
				field.setDecimal(json.get("decimal").getAsInt());
			}
		}

		return field;
	}

	/**
	 * 序列化为json对象
	 * 
	 * @return
	 */
	public String toJSON() {
		JsonObject json = new JsonObject();
		json.addProperty("name", this.name);
		json.addProperty("alias", this.alias);
		json.addProperty("type", this.type);
		json.addProperty("editable", this.editable);
		// Length is written doubled: a field of length 10 serializes as 20, and reading that back
		// through fromJSON yields 20.
		json.addProperty("length", this.length * 2);
		// Only float and double write their stored decimal; every other type writes 0, so an
		// integer field with decimal 6 comes back from fromJSON with decimal 0.
		if (type == Field.TYPE_DOUBLE || type == Field.TYPE_FLOAT) {
			json.addProperty("decimal", this.decimal);
		} else {
			json.addProperty("decimal", 0);
		}
		json.addProperty("nativeName", this.nativeName);
		// Returns the JSON text rather than the JsonObject, so it must be parsed before being
		// handed to fromJSON.
		return json.toString();
	}

	@Override
	public Object clone() {
		// Field implements Cloneable, so super.clone copies every field, with the String fields
		// shared rather than duplicated; if the catch were ever reached, null would be returned.
		Field field = null;
		try {
			field = (Field) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return field;
	}

}
