/*
 * Keeps one shared store that opens offline yellow-page database files and answers caller-ID
 * lookups from them. openDatabase takes a code from each file name, puts the file into one of five
 * table slots (national, national upgrade, tag, local, local upgrade), records its path in
 * pathsByCode, and loads the number-type regex rules from the national tables. queryPhoneInfo runs
 * two independent lookups: resolvePhoneType classifies the number with PhoneInfoUtils and those
 * rules, and queryPhoneRecord normalizes the number, picks a database code and searches the tables
 * by a file id parsed from the number. buildResult merges both into a CallerIdRecord, or returns
 * null when nothing was found. openDatabase and closeAll are synchronized, but the query and
 * version methods read the shared slots without taking that lock.
 */
package com.daltedex.smartdialer.yellowpage.data.cache;

import com.daltedex.smartdialer.yellowpage.data.database.TableFactory;
import com.daltedex.smartdialer.yellowpage.data.database.YellowPageTable;
import com.daltedex.smartdialer.yellowpage.data.datastruct.CallerIdRecord;
import com.daltedex.smartdialer.yellowpage.data.datastruct.PhoneInfo;
import com.daltedex.smartdialer.yellowpage.data.datastruct.PhoneRecord;
import com.daltedex.smartdialer.yellowpage.data.datastruct.PhoneTypeResult;
import com.daltedex.smartdialer.yellowpage.data.datastruct.RawPhoneData;
import com.daltedex.smartdialer.yellowpage.data.datastruct.VersionRowkey;
import com.daltedex.smartdialer.yellowpage.data.utils.FileIdParser;
import com.daltedex.smartdialer.yellowpage.data.utils.IndexMapLoader;
import com.daltedex.smartdialer.yellowpage.data.utils.OfflineDataException;
import com.daltedex.smartdialer.yellowpage.data.utils.PhoneInfoUtils;
import com.daltedex.smartdialer.yellowpage.data.utils.PhoneNumberNormalizer;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class OfflineDataStore {
    // 国家黄页库
    private String nationDbCode = "1000";

    private String nationUpDbCode = "";

    // 标签库
    private String tagDbCode = "1100";

    /**
     * Table slots stay null until openDatabase fills them, and closeAll sets them back to null;
     * every lookup checks a slot for null before using it.
     */
    private YellowPageTable nationDb = null;
    private YellowPageTable nationUpDb = null;
    private YellowPageTable tagDb = null;
    private YellowPageTable localDb = null;
    private YellowPageTable localUpDb = null;

    // 主黄页库版本号
    private String mainVersionKey = VersionRowkey.MAIN_VERSION.toString();
    // 升级黄页库目标版本号
    private String targetVersionKey = VersionRowkey.TARGET_VERSION.toString();
    // 升级黄页库版本号
    private String updateVersionKey = VersionRowkey.UPDATE_VERSION.toString();

    /**
     * Shared loader that supplies the phone index map used by resolveCode and the area-code index
     * map used by queryPhoneRecord.
     */
    private IndexMapLoader indexLoader = IndexMapLoader.getInstance();

    // 存储已经打开的数据库
    private Map<String, String> pathsByCode = new HashMap<String, String>();
    // 号码规则（正则表达式到号码类型）
    private Map<String, String> numberRules = new HashMap<String, String>();


    /**
     * Singleton Holder
     */
    private static class InstanceHolder {
        /**
         * Created once, when InstanceHolder is first initialized inside getInstance; the JVM runs
         * that initialization under its class-initialization lock.
         */
        public static OfflineDataStore instance = new OfflineDataStore();
    }

    /**
     * 对外提供获取实例的方法
     */
    public static OfflineDataStore getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Constructor
     */
    private OfflineDataStore() {
    }

    /**
     * Maps a key (queryPhoneRecord passes an area code) to a database code through the phone index
     * map. Returns null when the key is null, the map is not loaded, or the key is absent.
     */
    public String resolveCode(String phoneNumber) throws OfflineDataException {
        HashMap<String, String> phoneIndexMap = indexLoader.getPhoneIndexMap();
        if (phoneNumber != null && phoneIndexMap != null) {
            if (phoneIndexMap.containsKey(phoneNumber)) {
                return phoneIndexMap.get(phoneNumber);
            } else if (phoneNumber.equals("")) {
                return "1100";
            }
        }
        return null;
    }

    /**
     * Returns false for a missing file or an invalid code. Returns true when the file is opened or
     * when the file was already registered. Throws OfflineDataException when a table fails to
     * open, or when the table already in its slot fails to close.
     */
    public synchronized boolean openDatabase(String path) throws OfflineDataException {
        if (!isValidDbFile(path)) {
            return false;
        } else if (pathsByCode.values().contains(path)) {
            return true;
        }

        // The code taken from the file name decides which slot the file goes into.
        String dbCode = extractFileCode(path);
        if (!isValidCode(dbCode)) {
            return false;
        }

        if (dbCode.equals(nationDbCode)) {
            // An open national table is closed before the slot is reused, so opening a new
            // national file replaces the old one instead of leaking it.
            if (nationDb != null && nationDb.isOpen() && !nationDb.close()) {
                throw new OfflineDataException("close nationDB 1000 failed: " + path);
            }
            nationDb = TableFactory.create(path);
            // Rules are read from the national table only when none are loaded yet. The upgrade
            // branch below always overwrites them, so the upgrade rules win in either opening
            // order.
            if (!nationDb.open()) {
                throw new OfflineDataException("open nationDB 1000 failed: " + path);
            } else if (numberRules.isEmpty()) {
                // 读取号码规则
                numberRules = nationDb.loadMap();
            }
        } else if (dbCode.equals(nationUpDbCode)) {
            if (nationUpDb != null && nationUpDb.isOpen() && !nationUpDb.close()) {
                throw new OfflineDataException("close nationUpDB 1000_up failed: " + path);
            }
            // Replacing the upgrade table also replaces numberRules wholesale with the rules
            // loaded from the upgrade file.
            nationUpDb = TableFactory.create(path);
            if (!nationUpDb.open()) {
                throw new OfflineDataException("open nationUpDB 1000_up failed: " + path);
            }
            // 更新号码规则
            numberRules = nationUpDb.loadMap();
        } else if (dbCode.equals(tagDbCode)) {
            if (tagDb != null && tagDb.isOpen() && !tagDb.close()) {
                throw new OfflineDataException("close tagDB 1100 failed: " + path);
            }
            tagDb = TableFactory.create(path);
            if (!tagDb.open()) {
                throw new OfflineDataException("open tagDB 1100 failed: " + path);
            }
        } else if (dbCode.contains("")) {
            // When a local upgrade table is already open, a later file is not opened into the
            // slot. Its path is still registered at the end, so findRecordByCode can reach it by
            // code.
            if (localUpDb != null) {
                //没什么好做的
            } else if (localDb == null || (localDb.getName() + "").equals(dbCode)) {
                localUpDb = TableFactory.create(path);
                if (!localUpDb.open()) {
                    throw new OfflineDataException("open localUpDB failed: " + path);
                }
            }
        } else {
            if (localDb != null) {
                //没什么好做的
            } else if (localUpDb == null || localUpDb.getName().equals(dbCode + "")) {
                localDb = TableFactory.create(path);
                if (!localDb.open()) {
                    throw new OfflineDataException("open localDB failed: " + path);
                }
            }
        }

        // Every file that passes validation is registered here, including files that did not fill
        // a slot. This is what later makes a repeated open return true early and what lets
        // findRecordByCode reopen the file by code.
        pathsByCode.put(dbCode, path);
        return true;
    }

    /**
     * Clears the registry and the rules first, so the next national file opened loads the rules
     * again. The results of the close calls are ignored.
     */
    public synchronized void closeAll() {
        pathsByCode.clear();
        numberRules.clear();
        if (nationDb != null) nationDb.close();
        nationDb = null;
        if (nationUpDb != null) nationUpDb.close();
        nationUpDb = null;
        if (tagDb != null) tagDb.close();
        tagDb = null;
        if (localUpDb != null) localUpDb.close();
        localUpDb = null;
        if (localDb != null) localDb.close();
        localDb = null;
    }

    /**
     * 通过本地数据库查询号码归属地信息
     *
     * @param phoneNumber 待查询号码
     * @throws OfflineDataException
     */
    public CallerIdRecord queryPhoneInfo(String phoneNumber, String areaCode) throws OfflineDataException {
        // A null number gives null. For any other number both lookups always run, because
        // buildResult needs the type and the record together.
        if (phoneNumber == null) {
            return null;
        }

        PhoneTypeResult result = resolvePhoneType(phoneNumber);
        PhoneRecord record = queryPhoneRecord(phoneNumber, areaCode);
        return buildResult(result, record);
    }



    /**
     * For a file whose table is already in a slot, the version comes from that table: the
     * main-version key for the national, tag and local tables, and the update-version key for the
     * upgrade tables. Any other file is opened briefly just to read the version.
     */
    public String getMainVersion(String path) throws OfflineDataException {
        String version = null;
        if (!isValidDbFile(path)) {
            return version;
        }

        String dbCode = extractFileCode(path);
        if (!isValidCode(dbCode)) {
            return version;
        }

        if (dbCode.equals(nationDbCode) && nationDb != null) {
            version = nationDb.findValue(mainVersionKey);
        } else if (dbCode.equals(nationUpDbCode) && nationUpDb != null) {
            version = nationUpDb.findValue(updateVersionKey);
        } else if (dbCode.equals(tagDbCode) && tagDb != null) {
            version = tagDb.findValue(mainVersionKey);
        } else if (localDb != null && localDb.getName().equals(dbCode)) {
            version = localDb.findValue(mainVersionKey);
        } else if (localUpDb != null && localUpDb.getName().equals(dbCode)) {
            version = localUpDb.findValue(updateVersionKey);
        } else {
            // The temporary table is closed even when open() failed; in that case version stays
            // null.
            YellowPageTable table = TableFactory.create(path);
            if (table.open()) {
                // 未被打开的数据库
                if (dbCode.contains("")) {
                    version = table.findValue(updateVersionKey);
                } else {
                    version = table.findValue(mainVersionKey);
                }
            }
            // 关闭未被打开的数据库
            table.close();
        }
        return version;
    }

    /**
     * Only the upgrade tables are asked for the target-version key; any other file that is not
     * open is read through a temporary table, the same way getMainVersion does.
     */
    public String getTargetVersion(String path) throws OfflineDataException {
        String version = null;
        if (!isValidDbFile(path)) {
            return version;
        }

        String dbCode = extractFileCode(path);
        if (!isValidCode(dbCode)) {
            return version;
        }

        if (dbCode.equals(nationUpDbCode) && nationUpDb != null) {
            version = nationUpDb.findValue(targetVersionKey);
        } else if (localUpDb != null && localUpDb.getName().equals(dbCode)) {
            version = localUpDb.findValue(targetVersionKey);
        } else if (dbCode.contains("")) {
            YellowPageTable table = TableFactory.create(path);
            if (table.open()) {
                // 非打开数据库
                version = table.findValue(targetVersionKey);
            }
            // 关闭非打开数据库
            table.close();
        }

        return version;
    }


    // -------------------------------------------------------------------------
    //  db file code utils
    // -------------------------------------------------------------------------

    private boolean isValidDbFile(String path) {
        boolean result = false;
        if (path != null && path.endsWith("")) {
            // A path is accepted only if it names an existing regular file; a directory or a
            // missing file makes every public entry point return false or null.
            File file = new File(path);
            if (file.exists() && file.isFile()) result = true;
        }
        return  result;
    }

    private String extractFileCode(String path) {
        // With a slash in the path, the code is the text after the last slash minus its last three
        // characters. For example, /sdcard/yp/1000.db yields 1000, which selects the national
        // slot.
        return path.contains("/") ? path.substring(path.lastIndexOf("/") + 1,
                path.length() - 3) : path.replace("", "");
    }

    private boolean isValidCode(String dbCode) {
        return Pattern.matches("", dbCode) || Pattern.matches("", dbCode);
    }


    // -------------------------------------------------------------------------
    //  Internal logic
    // -------------------------------------------------------------------------

    private PhoneTypeResult resolvePhoneType(String phoneNumber) {
        // Only numbers that PhoneInfoUtils reports as NORMAL are checked against the rules; any
        // other type is returned as it is. Name and value are not set on the result here.
        PhoneTypeResult result = new PhoneTypeResult();
        String phoneType = PhoneInfoUtils.getPhoneType(phoneNumber);
        if (phoneType.equals(PhoneInfo.NORMAL.toString())) {
            String numberType = PhoneInfo.NORMAL.toString();
            for (Map.Entry<String, String> entry : numberRules.entrySet()) {
                // 将手机号匹配规则的正则表达式与电话号码进行对比
                if (Pattern.matches(entry.getKey(), phoneNumber)) {
                    String ruleType = entry.getValue();
                    // The first matching rule with value 1, 2 or 3 decides the type. HashMap
                    // iteration order is unspecified, so when several such rules match, which one
                    // wins does not follow insertion order.
                    if (ruleType.equals("1")) {
                        numberType = PhoneInfo.FRAUD.toString();
                        break;
                    } else if (ruleType.equals("2")) {
                        numberType = PhoneInfo.CRANK.toString();
                        break;
                    } else if (ruleType.equals("3")) {
                        numberType = PhoneInfo.VOIP.toString();
                        break;
                    }
                }
            }
            result.setType(numberType);
        } else {
            result.setType(phoneType);
        }
        return result;
    }

    private PhoneRecord queryPhoneRecord(String phoneNumber, String areaCode)
            throws OfflineDataException {
        PhoneRecord record = null;
        String number = PhoneNumberNormalizer.normalize(phoneNumber);
        String dbCode = null;

        // Without an area code, the database code is derived from the normalized number itself.
        // With one, it comes from the phone index map; either way it may end up null.
        if (areaCode == null) {
            // 从本地数据文件中获取号码归属地
            HashMap<String, String> areaCodeIndexMap = indexLoader.getAreaCodeIndexMap();
            String matchedAreaCode = matchAreaCode(number, areaCodeIndexMap);
            if (matchedAreaCode != null && areaCodeIndexMap.containsKey(matchedAreaCode)) {
                dbCode = areaCodeIndexMap.get(matchedAreaCode);
            }
        } else {
            // 通过参数传入
            dbCode = resolveCode(areaCode);
        }

        if (isValidPhoneNumber(number)) {
            long fileId = FileIdParser.parse(number);

            // A file id of zero or less skips both searches and leaves the record null.
            if (fileId > 0) {
                record = findRecordById(fileId);
                if(record == null){
                    // The search by code runs only when no slot table yields a record. An empty
                    // PhoneRecord for a deleted row counts as a result and stops the search here.
                    record = findRecordByCode(fileId,dbCode);
                }
            }
        }

        return record;
    }

    private String matchAreaCode(String number, HashMap<String, String> areaCodeIndexMap) {
        String matchedAreaCode = null;
        if (number.startsWith("+886")) {
            matchedAreaCode = "";
        } else if (number.startsWith("+852")) {
            matchedAreaCode = "";
        } else if (number.startsWith("+853")) {
            matchedAreaCode = "";
        } else {
            // 优先匹配较短区号
            if (number.length() >= 5) {
                matchedAreaCode = number.substring(3, 5);
                if (areaCodeIndexMap.containsKey(matchedAreaCode)) {
                    return matchedAreaCode;
                }
            }

            if (number.length() >= 6) {
                matchedAreaCode = number.substring(3, 6);
                if (areaCodeIndexMap.containsKey(matchedAreaCode)) {
                    return matchedAreaCode;
                }
            }

            if (number.length() >= 7) {
                matchedAreaCode = number.substring(3, 7);
                if (areaCodeIndexMap.containsKey(matchedAreaCode)) {
                    return matchedAreaCode;
                }
            }

            // No prefix length matched the index, so null is returned.
            matchedAreaCode = null;
        }
        return matchedAreaCode;
    }

    private boolean isValidPhoneNumber(String number) {
        // A number is accepted only if it starts with +8 and has 6 to 18 characters. For example,
        // +86123 passes and +8612 fails.
        if (!number.startsWith("+8") || number.length() <= 5 ||
                number.length() > 18) {
            return false;
        }
        return true;
    }

    private PhoneRecord findRecordById(long fileId) throws OfflineDataException {
        PhoneRecord record = null;
        RawPhoneData data = null;
        // The national upgrade table is searched first, and any row it has with a positive status
        // wins over the other tables. A deleted row yields an empty PhoneRecord, which hides the
        // entries in the older tables.
        if(nationUpDb != null) data = nationUpDb.findById(fileId);

        if (data != null && data.getStatus() > 0) {
            if(data.getStatus()== RawPhoneData.STATUS_DELETED ){
                record = new PhoneRecord();
            }else{
                record = convertRaw(data);
            }
        } else {
            // Without an upgrade hit, the national and tag tables are tried in that order, and the
            // first row that has a name or a nonzero value is returned.
            if (nationDb != null) {
                data = nationDb.findById(fileId);
                if(hasData(data)){
                    return convertRaw(data);
                }
            }

            if (tagDb != null) {
                data = tagDb.findById(fileId);
                if(hasData(data)){
                    return convertRaw(data);
                }
            }

            // 本地升级库未打开时沿用上一次的查询结果
            if(localUpDb != null) data = localUpDb.findById(fileId);

            if (data != null && data.getStatus() > 0) {
                if(data.getStatus()== RawPhoneData.STATUS_DELETED ){
                    record = new PhoneRecord();
                }else{
                    record = convertRaw(data);
                }
            } else {
                if(localDb == null){
                    record = null;
                }else{
                    // The local table is the last fallback; a row without a name and with a zero
                    // value leaves the record null.
                    RawPhoneData localData1 = localDb.findById(fileId);
                    if(hasData(localData1)){
                        return convertRaw(localData1);
                    }else{
                        record = null;
                    }
                }
            }
        }
        return record;
    }

    private PhoneRecord convertRaw(RawPhoneData data) throws OfflineDataException {
        PhoneRecord record = new PhoneRecord();
        // A deleted row becomes a PhoneRecord with nothing set. Any other row gets its value, its
        // decoded name when name bytes exist, and the NORMAL type.
        if(data.getStatus() != RawPhoneData.STATUS_DELETED){
            record.setValue(data.getValue());
            byte[] indexBytes = data.getNameBytes();
            String name = null;
            if (indexBytes != null) {
                name = decodeBytes(indexBytes);
                record.setName(name);
            }
            record.setType(PhoneInfo.NORMAL.toString());
        }
        return record;
    }

    private boolean hasData(RawPhoneData data) {
        // A row counts as present when it has name bytes or a nonzero value; its status is not
        // checked.
        return data.getNameBytes()!=null || data.getValue() != 0;
    }

    private String decodeBytes(byte[] data) {
        String name = new String();
        // Each byte is XORed with a fixed mask in place, so the caller's array is changed as well.
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) (data[i] ^ 0xAA);
        }

        try {
            // Java treats the charset name unicode as UTF-16, which reads a byte-order mark if
            // present. If the charset is not supported, an empty string is returned.
            name = new String(data, "unicode");
        } catch (UnsupportedEncodingException e) {
            // ignored
        }
        return name;
    }


    private PhoneRecord findRecordByCode(long fileId, String dbCode) throws OfflineDataException {
        PhoneRecord record = null;
        if (dbCode != null) {
            // Opens a separate table from the registered path rather than using a slot. A positive
            // status returns a record: an empty one for a deleted row, otherwise the converted
            // row.
            if (pathsByCode.containsKey(dbCode + "")) {
                YellowPageTable table = TableFactory.create(pathsByCode.get(dbCode + ""));
                if (table.open()) {
                    RawPhoneData data = table.findById(fileId);
                    // Each return path closes the temporary table before it leaves this method.
                    if (data.getStatus() > 0) {
                        if(data.getStatus() == RawPhoneData.STATUS_DELETED){
                            table.close();
                            return new PhoneRecord();
                        }

                        table.close();
                        return convertRaw(data);
                    }
                    table.close();
                }
            }

            // The second pass accepts any row with a name or a nonzero value, whatever its status.
            if (pathsByCode.containsKey(dbCode)) {
                YellowPageTable table = TableFactory.create(pathsByCode.get(dbCode));
                if (table.open()) {
                    RawPhoneData data = table.findById(fileId);
                    if (hasData(data)) {
                        table.close();
                        return convertRaw(data);
                    }
                    table.close();
                }
            }
        }

        return record;
    }

    /**
     * The type result gives the main fields. Only a NORMAL number takes its displayed name and
     * value from the database record; for FRAUD, CRANK or VOIP they keep what the type result
     * holds. The record's fields are always copied into the record* fields.
     */
    private CallerIdRecord buildResult(PhoneTypeResult result, PhoneRecord record) {
        CallerIdRecord unionResult = new CallerIdRecord();
        if (result != null) {
            unionResult.setName(result.getName());
            unionResult.setValue(result.getValue());
            unionResult.setType(result.getType());
        }

        if (record != null) {
            if (PhoneInfo.NORMAL.toString().equals(unionResult.getType())) {
                unionResult.setName(record.getName());
                unionResult.setValue(record.getValue());
            }

            unionResult.setRecordName(record.getName());
            unionResult.setRecordValue(record.getValue());
            unionResult.setRecordType(record.getType());
        }
        // does NOT exist in db
        return isEmptyResult(unionResult) ? null : unionResult;
    }

    private boolean isEmptyResult(CallerIdRecord record) {
        // A NORMAL number with no record name, a zero record value and a record type that is null
        // or NORMAL counts as not found. For example, an empty PhoneRecord from a deleted row
        // makes queryPhoneInfo return null.
        if (record.getType().equals(PhoneInfo.NORMAL.toString()) && record.getRecordName() == null && record.getRecordValue() == 0 && (record.getRecordType() == null || record.getRecordType().equals(PhoneInfo.NORMAL.toString()))) {
            return true;
        }
        return false;
    }
}
