package com.zalvonex.dometcorse.helpers;

import com.zalvonex.dometcorse.models.historique.IndexModel;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.SerializationConfig;
import org.codehaus.jackson.map.type.CollectionType;

public class ParserJacksonHelper {

	private final static String TAG = "ParserJacksonHelper";
	private static ObjectMapper sMapper;

	static {
		// One shared mapper configured once; every parse and pojoToJson call below uses these
		// settings.
		sMapper = new ObjectMapper();

		// Unknown JSON properties are ignored, so extra fields in the input do not fail mapping.
		sMapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
		// With getter, field and setter auto-detection off, members must be annotated to be
		// written or read.
		sMapper.configure(SerializationConfig.Feature.AUTO_DETECT_GETTERS, false);
		sMapper.configure(SerializationConfig.Feature.AUTO_DETECT_FIELDS, false);
		sMapper.configure(SerializationConfig.Feature.AUTO_DETECT_IS_GETTERS, false);

		sMapper.configure(DeserializationConfig.Feature.AUTO_DETECT_FIELDS, false);
		sMapper.configure(DeserializationConfig.Feature.AUTO_DETECT_SETTERS, false);
	}

	/**
	 * Parse a list of JsonNode
	 * 
	 * @param pClass
	 * @param pInputStream
	 *            stream to parse
	 * @return parsed list of json node
	 */
	public static <TBusinessObject> List<TBusinessObject> parseListNode(Class<TBusinessObject> pClass,
																		JsonNode pInputStream) {

		// Returns null, not an empty list, when the class or node is null or the node has no
		// elements.
		List<TBusinessObject> lReturnValue = null;
		if (pClass != null && pInputStream != null && pInputStream.size() > 0) {
			lReturnValue = new ArrayList<>();

			for (int i = 0; i < pInputStream.size(); i++) {
				// Elements that fail to map are added as null, so the list keeps the node's size
				// and order.
				TBusinessObject lBo = parse(pClass, pInputStream.get(i));
				lReturnValue.add(lBo);
			}
		}

		return lReturnValue;
	}

	/**
	 * Parse a JsonNode
	 * 
	 * @param pClass
	 * @param pInputStream
	 *            node to parse
	 * @return parsed object
	 */
	public static <TBusinessObject> TBusinessObject parse(Class<TBusinessObject> pClass, JsonNode pInputStream) {
		if (pClass != null) {
			// Every failure returns null; only EOFException, raised at end of input, is not
			// logged.
			try {
				return sMapper.readValue(pInputStream, pClass);
			} catch (JsonParseException e) {
				EdfLog.w(TAG, e);
			} catch (JsonMappingException e) {
				EdfLog.w(TAG, e);
			} catch(EOFException e){
		    } catch (IOException e) {
				EdfLog.w(TAG, e);
			}
		}
		return null;
	}
	/**
	 * Parse a json string
	 * 
	 * @param pClass
	 * @param pJson
	 *            json to parse
	 * @return parsed object
	 */
	public static <TBusinessObject> TBusinessObject parse(Class<TBusinessObject> pClass, String pJson) {
		if (pClass != null && pJson != null) {
			try {
				// Mapping runs for every class so malformed json is rejected before the IndexModel special case
				TBusinessObject lParsed = sMapper.readValue(pJson, pClass);
				// For IndexModel the mapped object is dropped and the result is rebuilt from the
				// raw string by IndexModelHelper.
				if (pClass == IndexModel.class) {
										return (TBusinessObject) IndexModelHelper.populateIndexDataInHistogram(pJson);
									
				}else {
				return lParsed;
				}
			} catch (JsonParseException e) {
				EdfLog.w(TAG, e);
			} catch (JsonMappingException e) {
				EdfLog.w(TAG, e);
			} catch(EOFException e){
		    } catch (IOException e) {
				EdfLog.w(TAG, e);
			}
		}
		return null;
	}

	/**
	 * Parse a InputStream
	 * 
	 * @param pClass
	 * @param inputstream
	 *            stream to parse
	 * @return parsed object
	 */
	public static <TBusinessObject> TBusinessObject parse(Class<TBusinessObject> pClass, InputStream inputstream) {
		if (pClass != null) {
			try {
				return sMapper.readValue(inputstream, pClass);
			} catch (JsonParseException e) {
				EdfLog.w(TAG, e);
			} catch (JsonMappingException e) {
				EdfLog.w(TAG, e);
			} catch(EOFException e){
		    } catch (IOException e) {
				EdfLog.w(TAG, e);
			}
		}
		return null;
	}

	/**
	 * Parse a json string into a list
	 * 
	 * @param pClass
	 * @param jsonnode
	 *            json to parse
	 * @return parsed list
	 */
	public static <TBusinessObject> List<TBusinessObject> parseListNode(Class<TBusinessObject> pClass, String jsonnode) {
		try {
			// The element class is passed so Jackson builds TBusinessObject items instead of
			// generic maps.
			CollectionType lType = sMapper.getTypeFactory().constructCollectionType(List.class, pClass);
			// Unlike the JsonNode overload, a failure here yields an empty list, not null.
			return sMapper.readValue(jsonnode, lType);
		} catch (IOException e) {
			EdfLog.w(TAG, e);
		}

		return new ArrayList<>();
	}

	/**
	 * Parse an InputStream into a list
	 * 
	 * @param pClass
	 * @param pInputStream
	 *            stream to parse
	 * @return parsed list
	 */
	public static <TBusinessObject> List<TBusinessObject> parseListNode(Class<TBusinessObject> pClass,
																		InputStream pInputStream) {
		try {
			CollectionType lType = sMapper.getTypeFactory().constructCollectionType(List.class, pClass);

			return sMapper.readValue(pInputStream, lType);
		} catch (IOException e) {
			EdfLog.w(TAG, e);
		}
		return new ArrayList<>();
	}

	/**
	 * Returns the generic tree, or null if the text cannot be parsed.
	 */
	public static JsonNode parse(String pJson) {
		try {
			return sMapper.readTree(pJson);
		} catch (IOException e) {
			EdfLog.w(TAG, e);
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Only annotated members are written, per the mapper settings; returns null if writing fails.
	 */
	public static String pojoToJson(Object pObjectPojo){
		StringWriter stringWriter = new StringWriter();
		try {
			sMapper.writeValue(stringWriter, pObjectPojo);
			String userAsString = stringWriter.toString();
			return userAsString;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

}
