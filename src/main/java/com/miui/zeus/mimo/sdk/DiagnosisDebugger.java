/*
 * Collects diagnosis records in debug mode, prints a report to the Android error log, then reports
 * a simple result event. Callers file error and warning records under a solution key with addError
 * and addWarning, may install a DiagnosisProvider with setReporter, may set the diagnosis or
 * summary flags, and finally call dump. dump prefers the provider's current step as the single
 * reason. Only when there is none does it list every key that holds records, errors before
 * warnings. Every public mutator does nothing unless isDebugEnabled is true, and the one shared
 * instance comes from DebuggerHolder.
 */
package com.miui.zeus.mimo.sdk;

import android.text.TextUtils;
import android.util.Log;

import com.miui.zeus.mimo.sdk.diagnosis.DiagnosisStep;
import com.miui.zeus.mimo.sdk.utils.MimoSdkInitHolder;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import mimo_1011.strings.codec.StringDecoder;

public class DiagnosisDebugger {

    private static boolean globalFlag;
    private static final String logTag = StringDecoder.decode(new byte[]{}, "");
    /**
     * Keyed by solution key; LinkedHashMap keeps keys in first-insertion order, which sets their
     * numbering in the dump. Each list holds at most one record per DiagnosisStep.
     */
    private final Map<String, List<DiagnosisRecord>> pendingErrors = new LinkedHashMap<>();
    private final Map<String, List<DiagnosisRecord>> pendingWarnings = new LinkedHashMap<>();
    private boolean summaryFlag;
    private boolean diagnosisFlag;
    /**
     * Set only while debug is enabled; when it yields a step, dump reports that step instead of
     * the key listing.
     */
    private DiagnosisProvider reporter;

    /**
     * 获取单例
     *
     * @return DiagnosisDebugger
     */
    public static DiagnosisDebugger getInstance() {
        return DebuggerHolder.getInstance();
    }

    private DiagnosisDebugger() {
    }

    /**
     * Returns null without a provider or when the provider has no current step, which tells dump
     * to fall back to the key listing. The throwable reason, built from the provider record's
     * message, is added only for reason level 1; the suggestion is always appended.
     */
    private String buildReasonText() {
        if (null != reporter) {
            StringBuilder builder = new StringBuilder();
            DiagnosisStep step = reporter.getStep();
            if (step == null) {
                return null;
            }
            builder.append(StringDecoder.decode(new byte[]{}, ""));
            DiagnosisRecord record = this.reporter.getRecord();
            if (1 == step.getReasonLevel()) {
                builder.append(step.getThrowableReason(record.getMessage()));
            }
            builder.append("\n")
                    .append(StringDecoder.decode(new byte[]{}, ""))
                    .append(step.getSuggest()).append("\n");
            return builder.toString();
        }
        return null;
    }

    /**
     * @param p 注入一个适配当前场景的 DiagnosisProvider
     */
    public void setReporter(DiagnosisProvider p) {
        // A provider passed while debug is off is dropped, not kept for later.
        if (isDebugEnabled()) {
            reporter = p;
        }
    }

    /**
     * 查询是否处于调试模式
     *
     * @return 该调试器（DiagnosisDebugger）是否已处在工作状态。
     */
    public boolean isDebugEnabled() {
        // Needs both an application context and the SDK debug switch; each public method below
        // checks this first.
        return AppContext.getAppContext() != null && MimoSdkInitHolder.isDebugOn();
    }

    /**
     * 在调试模式下设置诊断标记
     */
    public void setDiagnosisFlag() {
        if (isDebugEnabled()) {
            diagnosisFlag = true;
        }
    }

    /**
     * 在调试模式下设置汇总标记
     */
    public void setSummaryFlag() {
        if (isDebugEnabled()) {
            summaryFlag = true;
        }
    }

    /**
     * 产生错误信息的打印报告并写入打点
     */
    public void dump() {
        if (!isDebugEnabled()) {
            return;
        }
        StringBuilder builder = new StringBuilder();
        builder.append(" \n");
        builder.append(StringDecoder.decode(new byte[]{}, "") + MimoSdkInitHolder.getVersionName() + StringDecoder.decode(new byte[]{}, ""));
        builder.append("\n");
        builder.append(StringDecoder.decode(new byte[]{}, ""));
        // A non-null reason takes precedence, so the key listing and both flags are ignored in
        // that case.
        String reasonStr = buildReasonText();
        if (reasonStr == null) {
            builder.append(StringDecoder.decode(new byte[]{}, ""));
        } else {
            builder.append(StringDecoder.decode(new byte[]{}, ""));
            builder.append(reasonStr);
            builder.append("\n");
            builder.append(StringDecoder.decode(new byte[]{}, ""));
            builder.append(StringDecoder.decode(new byte[]{}, ""));
        }
        String keysStr = null;
        if (reasonStr != null) {
            String out = builder.toString();
            Log.e(logTag, out);
            // Reported as failure whenever the provider supplied a step.
            writeResult(false);
        } else if (diagnosisFlag || summaryFlag) {
            builder.append(StringDecoder.decode(new byte[]{}, ""));
            // The key listing runs only if setDiagnosisFlag or setSummaryFlag was called while
            // debug was enabled.
            List<String> keys = collectKeys();
            keysStr = buildKeysText(keys);
            if (keysStr == null) {
                builder.append(StringDecoder.decode(new byte[]{}, ""));
                builder.append("\n\n");
                builder.append(StringDecoder.decode(new byte[]{}, ""));
                builder.append(StringDecoder.decode(new byte[]{}, ""));
            } else {
                builder.append(StringDecoder.decode(new byte[]{}, "") + keys.size() + StringDecoder.decode(new byte[]{}, ""));
                builder.append(keysStr);
                builder.append("\n\n");
                builder.append(StringDecoder.decode(new byte[]{}, ""));
                builder.append(StringDecoder.decode(new byte[]{}, ""));
            }
            String out = builder.toString();
            Log.e(logTag, out);
            // Success means no key held any error or warning record; e.g. one key with a single
            // warning makes keysStr non-null and reports failure.
            writeResult(keysStr == null);
        } else {
            Log.e(logTag, builder.append("\n")
                    .append(StringDecoder.decode(new byte[]{}, ""))
                    .append(StringDecoder.decode(new byte[]{}, ""))
                    .toString());
            // With no reason and neither flag set, the dump is logged and reported as success.
            writeResult(true);
        }
    }

    /**
     * 添加或者覆盖某个解决方案的一条警告诊断记录
     *
     * @param key    解决方案的标识
     * @param record 诊断记录
     */
    public void addWarning(String key, DiagnosisRecord record) {
        if (!isDebugEnabled()) {
            return;
        }
        if (TextUtils.isEmpty(key)) {
            return;
        }
        List<DiagnosisRecord> list = pendingWarnings.get(key);
        if (list == null) {
            list = new ArrayList<>();
        }
        // Records are matched by DiagnosisStep identity, so a second record for the same step
        // replaces the first and moves to the end of the list; record must not be null.
        int index = indexOfEntry(list, record);
        if (index >= 0) {
            list.remove(index);
        }
        list.add(record);
        // Needed for a newly created list; for an existing key, re-putting leaves the map's key
        // order unchanged.
        pendingWarnings.put(key, list);
    }

    /**
     * 添加或者覆盖某个解决方案的一条错误诊断记录
     *
     * @param key    解决方案的标识
     * @param record 诊断记录
     */
    public void addError(String key, DiagnosisRecord record) {
        if (!isDebugEnabled()) {
            return;
        }
        if (TextUtils.isEmpty(key)) {
            return;
        }
        List<DiagnosisRecord> list = pendingErrors.get(key);
        if (list == null) {
            list = new ArrayList<>();
        }
        // Same replace-and-move-to-end rule as addWarning, matched on step identity.
        int index = indexOfEntry(list, record);
        if (index >= 0) {
            list.remove(index);
        }
        list.add(record);
        pendingErrors.put(key, list);
    }

    /**
     * 删除特定解决方案下的所有警告
     */
    public void removeWarning(String key) {
        if (!isDebugEnabled()) {
            return;
        }
        // Drops the key's whole list, so the key no longer appears in the dump listing.
        pendingWarnings.remove(key);
    }

    /**
     * 删除特定解决方案下的所有错误
     */
    public void removeError(String key) {
        if (!isDebugEnabled()) {
            return;
        }
        pendingErrors.remove(key);
    }

    /**
     * Returns null for an empty key list, which dump treats as nothing to report. Keys are
     * numbered from 1. For each key its error records are printed, and its warning records only
     * when it has no errors, so a key with both shows errors alone.
     */
    private String buildKeysText(List<String> keys) {
        if (keys.isEmpty()) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < keys.size(); i++) {
            String key = keys.get(i);
            builder.append("\n")
                    .append((i + 1) + StringDecoder.decode(new byte[]{}, "") + key + "\n");
            List<DiagnosisRecord> records = pendingErrors.get(key);
            if (records == null || records.isEmpty()) {
                builder.append(StringDecoder.decode(new byte[]{}, ""));
                records = pendingWarnings.get(key);
                if (records == null || records.isEmpty()) {
                    builder.append(StringDecoder.decode(new byte[]{}, ""));
                } else {
                    builder.append(StringDecoder.decode(new byte[]{}, ""));
                    builder.append(buildEntriesText(records));
                }
            } else {
                builder.append(StringDecoder.decode(new byte[]{}, ""));
                builder.append(buildEntriesText(records));
            }
        }
        return builder.toString();
    }

    /**
     * Sends one simple event stamped with the current wall-clock time, choosing one of two outcome
     * values by success.
     */
    private void writeResult(boolean success) {
        AdEventTracker.reportSimpleEvent(
                StringDecoder.decode(new byte[]{}, ""),
                success ? StringDecoder.decode(new byte[]{}, "")
                        : StringDecoder.decode(new byte[]{}, ""),
                System.currentTimeMillis());
    }

    /**
     * Merges keys with non-empty lists: all error keys first in map order, then warning keys not
     * already present. Example: errors {A, B} and warnings {B, C} give [A, B, C].
     */
    private List<String> collectKeys() {
        List<String> keys1 = keysWithEntries(pendingErrors);
        List<String> keys2 = keysWithEntries(pendingWarnings);
        List<String> out = new ArrayList<>();
        if (keys1.isEmpty()) {
            out.addAll(keys2);
        } else {
            out.addAll(keys1);
            for (String key : keys2) {
                if (TextUtils.isEmpty(key)) {
                    continue;
                }
                boolean found = false;
                for (String item : keys1) {
                    if (TextUtils.equals(item, key)) {
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    out.add(key);
                }
            }
        }
        return out;
    }

    /**
     * Skips entries with empty keys and entries with null or empty lists, so only keys that would
     * print records are returned.
     */
    private List<String> keysWithEntries(Map<String, List<DiagnosisRecord>> map) {
        if (map == null || map.isEmpty()) {
            return new ArrayList<>();
        }
        List<String> list = new ArrayList<>();
        Set<Map.Entry<String, List<DiagnosisRecord>>> entries = map.entrySet();
        for (Map.Entry<String, List<DiagnosisRecord>> entry : entries) {
            if (entry == null) {
                continue;
            }
            String key = entry.getKey();
            if (TextUtils.isEmpty(key)) {
                continue;
            }
            List<DiagnosisRecord> records = entry.getValue();
            if (records == null || records.isEmpty()) {
                continue;
            }
            list.add(key);
        }
        return list;
    }

    /**
     * Numbers only records that have a step, so skipped entries leave no gap: [r1, null, r3] print
     * as 1 and 2. Returns null for a null or empty list.
     */
    private String buildEntriesText(List<DiagnosisRecord> records) {
        if (records != null && !records.isEmpty()) {
            int index = 0;
            StringBuilder builder = new StringBuilder();
            for (DiagnosisRecord diagnosisRecord : records) {
                if (diagnosisRecord == null) {
                    continue;
                }
                DiagnosisStep step = diagnosisRecord.getStep();
                if (step == null) {
                    continue;
                }
                index++;
                if (index > 1) builder.append("\n");
                builder.append(StringDecoder.decode(new byte[]{}, "") + index + StringDecoder.decode(new byte[]{}, ""));
                // Level 1 builds the reason from the record message, level 2 from its code and
                // error message, level 3 from the step alone; any other level prints no reason
                // text but still prints a suggestion.
                int reason = step.getReasonLevel();
                if (reason == 1) {
                    builder.append(step.getThrowableReason(diagnosisRecord.getMessage()));
                } else if (reason == 2) {
                    builder.append(step.getErrorReason(diagnosisRecord.getCode(), diagnosisRecord.getErrorMsg()));
                } else if (reason == 3) {
                    builder.append(step.getErrorReason());
                }

                builder.append("\n");
                builder.append(StringDecoder.decode(new byte[]{}, "") + index + StringDecoder.decode(new byte[]{}, ""));
                // Only level 2 asks the step for a suggestion specific to the record's code.
                if (reason == 2) {
                    builder.append(step.getSuggest(diagnosisRecord.getCode()));
                } else {
                    builder.append(step.getSuggest());
                }
            }
            return builder.toString();
        }
        return null;
    }

    /**
     * The instance is built once, when this holder class is initialized by the JVM, which first
     * happens on a getInstance call.
     */
    public static class DebuggerHolder {
        private static final DiagnosisDebugger INSTANCE = new DiagnosisDebugger();

        private DebuggerHolder() {
        }

        public static DiagnosisDebugger getInstance() {
            return INSTANCE;
        }
    }

    /**
     * 查找列表中与给定记录属于同一诊断步骤的记录位置
     *
     * @return 找到的下标，找不到返回 -1
     */
    private <T extends DiagnosisRecord> int indexOfEntry(List<T> list, T key) {
        // Returns the first match by step identity; null items are skipped.
        for (int i = 0; i < list.size(); i++) {
            DiagnosisRecord item = list.get(i);
            if (item == null) {
                continue;
            }
            if (item.getStep() == key.getStep()) {
                return i;
            }
        }
        return -1;
    }
}
