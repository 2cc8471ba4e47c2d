/*
 * Holds a dial profile (an id, version, enable flag, slot, optional ProfileMeta and a list of
 * DialRule objects) and converts it to and from XML. writeXml and readXml handle the profile and
 * rules elements and pass the meta and each rule to their own writeXml/readXml. The serializeTo
 * and serializeFrom methods wrap those two with an Android serializer or pull parser over a
 * Writer, a String or an app-private file. Only the id is stored as an XML attribute, so version,
 * enable flag and slot are not written. Rule lookup, removal and getMinFreeId all scan the list by
 * rule id.
 */
package com.daltedex.smartdialer.model.rules;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.Xml;

import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.utils.debug.DebugLog;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class DialProfile {
	public static final String XML_PROFILE = "profile";
	public static final String XML_META = "meta";
	public static final String XML_RULES = "rules";
	public static final String XML_RULE = "rule";
	public static final String XML_ID = "id";
	
	/**
	 * Default 0; written as the profile's id attribute and overwritten by readXml when that
	 * attribute is present.
	 */
	public int mId = 0;
	public int mVersion = 1;
	public boolean isEnable = true;
	public ProfileMeta mMeta;
	public int mSlot;
    /**
     * Stored by reference: the list-taking constructor and setRules keep the caller's list, so
     * later changes through either side are shared.
     */
    private List<DialRule> rules;

    public DialProfile(ProfileMeta meta, List<DialRule> rules) {
        this.mMeta = meta;
        this.rules = rules;
    }

    public DialProfile(ProfileMeta meta) {
        this.mMeta = meta;
        this.rules = new ArrayList<DialRule>();
    }
    
	public DialProfile() {
		mMeta = null;
		rules = new ArrayList<DialRule>();
	}


    public List<DialRule> getDialRules(){
        return rules;
    }

    /**
     * Returns false without adding when a rule with the same mID is already present, so ids stay
     * unique through this path.
     */
    public boolean addRule(DialRule rule) {
        for (DialRule currentRule : rules) {
            if (currentRule.mID == rule.mID) {
                return false;
            }
        }
        return rules.add(rule);
    }

    /**
     * Returns right after the removal, so the for-each loop never continues over the list it just
     * changed.
     */
    public boolean removeRule(int id) {
        for (DialRule currentRule : rules) {
            if (currentRule.mID == id) {
                return rules.remove(currentRule);
            }
        }

        return false;
    }

	public void setId(int id) {
		this.mId = id;
	}
	
	public int getId() {
		return this.mId;
	}
	
	public void setVersion(int version) {
		this.mVersion = version;
	}
	
	public int getVersion() {
		return this.mVersion;
	}
	
	public void setEnable(boolean isEnable) {
		this.isEnable = isEnable;
	}
	
	public boolean isEnable() {
		return this.isEnable;
	}
	
	public ProfileMeta getMeta() {
		return mMeta;
	}
	
	public void setMeta(ProfileMeta mMeta) {
		this.mMeta = mMeta;
	}
	
	public List<DialRule> getRules() {
		return rules;
	}
	
	/**
	 * A null argument becomes an empty list, so later loops over rules do not need a null check.
	 */
	public void setRules(List<DialRule> rules) {
		if (rules == null) {
			this.rules = new ArrayList<DialRule>();
		} else {
			this.rules = rules;
		}
	}
	
	
	/**
	 * Output shape for mId 3 with two rules: profile id="3", then the meta element if set, then a
	 * rules element holding both rule elements. An empty list still writes an empty rules element.
	 */
	public void writeXml(XmlSerializer serializer) throws IllegalArgumentException, IllegalStateException, IOException {
		serializer.startTag("http://www.dialer.example/dialer/4.0", XML_PROFILE);
		if (String.valueOf(mId) != null) {
			serializer.attribute("", XML_ID, String.valueOf(mId));
		}
		if (mMeta != null) mMeta.writeXml(serializer);
		
		if (rules != null) {
			serializer.startTag("http://www.dialer.example/dialer/4.0", XML_RULES);
			for (DialRule dialRule : rules) {
				dialRule.writeXml(serializer);
			}
			serializer.endTag("http://www.dialer.example/dialer/4.0", XML_RULES);
		}
		
		serializer.endTag("http://www.dialer.example/dialer/4.0", XML_PROFILE);
	}
	

	/**
	 * Precondition: the parser must already be on the profile start tag; otherwise nothing is
	 * read. Meta and rules replace the current values only when their closing tags arrive, and the
	 * method returns at the profile end tag.
	 */
	public void readXml(XmlPullParser parser) throws XmlPullParserException, IOException {
		if (parser.getName().equals(XML_PROFILE)) {
			
			int event = parser.getEventType();
			
			ProfileMeta tempMeta = null;
			List<DialRule> mTempRules = null;
			DialRule tempRule = null;
			
			while (event != XmlResourceParser.END_DOCUMENT) {
				switch (event) {
				case XmlResourceParser.START_TAG:
					String name = parser.getName();
					if (name.equals(XML_PROFILE)) {
						for (int i=0; i<parser.getAttributeCount(); i++) {
							String key = parser.getAttributeName(i);
							String value = parser.getAttributeValue(i);
							if (key.equals(XML_ID)) {
								// A non-numeric id makes Integer.parseInt throw
								// NumberFormatException, which ends the read.
								setId(Integer.parseInt(value));
							}
						}
					} else if (name.equals(XML_META)) {
						//read meta
						tempMeta = new ProfileMeta();
						tempMeta.readXml(parser);
						// ProfileMeta.readXml has already moved the parser, so the loop reuses its
						// current event instead of calling next(), which would skip it.
						event = parser.getEventType();
						// the current event (the meta end tag) is handled on the next pass
						continue;
					} else if (name.equals(XML_RULES)) {
						//read rule list
						mTempRules = new ArrayList<DialRule>();
						// Each DialRule.readXml consumes one rule element. The loop stops at the
						// first event that is not a start tag, normally the rules end tag, and the
						// continue passes that event to the END_TAG case below.
						event = parser.next();
						while (event == XmlResourceParser.START_TAG) {
							if (parser.getName().equals(XML_RULE)) {
								tempRule = new DialRule();
								tempRule.readXml(parser);
								mTempRules.add(tempRule);
							}
							event = parser.next();
						}
						continue;
					}
					break;
				// A closing tag commits what was collected for it, so a meta or rules section with
				// no closing tag is never applied.
				case XmlResourceParser.END_TAG:
					String tag = parser.getName();
					if (tag.equals(XML_META)) {
						if (tempMeta != null) {
							setMeta(tempMeta);
							tempMeta = null;
						}
					} else if (tag.equals(XML_RULES)) {
						if (mTempRules != null) {
							setRules(mTempRules);
							mTempRules = null;
						}
					} else if (tag.equals(XML_PROFILE)) {
						return;
					}
					break;
				}
				event = parser.next();
			}
		}
	}
	
	public void serializeToXml(Writer writer) throws IllegalArgumentException, IllegalStateException, IOException {
		XmlSerializer serializer = Xml.newSerializer();
		serializer.setOutput(writer);
		serializer.startDocument("UTF-8", true);
		// Binds the namespace to the empty prefix before writing, so the elements come out
		// unprefixed.
		serializer.setPrefix("", "http://www.dialer.example/dialer/4.0");
		writeXml(serializer);
		serializer.endDocument();
	}
	
	/**
	 * Errors are only logged, so the returned string may be partial or empty rather than an
	 * exception reaching the caller.
	 */
	public String SerializeToXmlString() {
		StringWriter writer = new StringWriter();
		try {
			serializeToXml(writer);
		} catch (IllegalArgumentException e) {
			DebugLog.logException(e);
			DebugLog.logWarning("Profile", "IllegalArgument: %s", e.getMessage());
			DebugLog.logException(e);
		} catch (IllegalStateException e) {
			DebugLog.logWarning("Profile", "IllegalState: %s", e.getMessage());
			DebugLog.logException(e);
		} catch (IOException e) {
			DebugLog.logException(e);
		}
		return writer.toString();
	}
	
	/**
	 * MODE_PRIVATE replaces any existing file in the app's private storage. Other IOExceptions are
	 * rethrown as FileNotFoundException with the original cause, so callers handle a single
	 * checked type. Argument and state errors are logged and not rethrown.
	 */
	public void serializeToXmlFile(String file) throws FileNotFoundException {
        FileOutputStream os = null;
        Writer writer = null;

        try {
            os = AppContext2.getContext().openFileOutput(file, Context.MODE_PRIVATE);
            writer = new OutputStreamWriter(os); //use default charset.
            serializeToXml(writer);
            // Flushes buffered characters before the finally block closes the streams.
            writer.flush();
        } catch (IllegalArgumentException e) {
            DebugLog.logException(e);
        } catch (IllegalStateException e) {
            DebugLog.logException(e);
        } catch (FileNotFoundException e) {
            DebugLog.logException(e);
            throw e;
        } catch (IOException e) {
            DebugLog.logException(e);
            FileNotFoundException failure = new FileNotFoundException(e.getMessage());
            failure.initCause(e);
            throw failure;
        } finally {
            try {
                if (writer != null)
                    writer.close();
                if (os != null)
                    os.close();
            } catch (IOException e) {
                DebugLog.logException(e);
            }
        }
	}
	
	public void serializeFromXml(Reader reader) {
		XmlPullParser parser = Xml.newPullParser();
        try {
        	parser.setInput(reader);
			// Moves to the first start tag, which is the profile element, so readXml finds its
			// precondition met.
			parser.nextTag();
			readXml(parser);
		} catch (Exception e) {
			DebugLog.logException(e);
			// Wraps every parse or read failure as an unchecked exception, so callers of the
			// String and file variants must handle a RuntimeException.
			throw new RuntimeException(e);
		}
	}
	
	public void serializeFromXmlString(String xmlString) {
		StringReader reader = new StringReader(xmlString);
		serializeFromXml(reader);
	}
	
	@SuppressWarnings("resource")
	public void serializeFromXmlFile(String fileName) throws FileNotFoundException {
        FileInputStream is = null;
        InputStreamReader reader = null;

        try {
            is = AppContext2.getContext().openFileInput(fileName);
            reader = new InputStreamReader(is); //use default charset.
            serializeFromXml(reader);
        } finally {
            try {
                if (reader != null)
                    reader.close();
                if (is != null)
                    is.close();
            } catch (IOException e) {
                DebugLog.logException(e);
            }
        }
	}

    /**
     * Returns the first rule whose getId matches, or null when none does.
     */
    public DialRule getRuleById(int id) {

        for (DialRule dialRule : rules) {
            if (dialRule.getId() == id)
                return dialRule;
        }

        return null;
    }
	
    public String getKeyOfRule(DialRule rule) {
    	// A missing rule gives an empty string instead of null.
    	return rule != null ? rule.getKey(this) : "";
    }
    
    public String getKeyOfRuleById(int id) {
    	return getKeyOfRule(getRuleById(id));
    }
	
    /**
     * Does nothing when no rule matches. The break stops the iteration right after the list
     * changes.
     */
    public void removeRuleById(int id) {
        for (DialRule dialRule : rules) {
            if (dialRule.getId() == id) {
                rules.remove(dialRule);
                break;
            }
        }
    }

    /**
     * Returns the smallest positive id no rule uses. For example, ids 1, 2 and 4 give 3, and an
     * empty list gives 1.
     */
    public int getMinFreeId() {
        int id = 1;
        while (getRuleById(id) != null) {
            id++;
        }
        return id;
    }

}
