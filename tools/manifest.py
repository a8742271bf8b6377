#!/usr/bin/env python3
"""Writes src/main/AndroidManifest.xml: every activity, service, receiver and provider class that is in the
build (not a compiler exclude of pom.xml) is declared; the start components get their filters."""
import os, re, sys

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
SRC = os.path.join(ROOT, "src/main/java")
PKG = "cn.com.calvelor.www"
BASES = {"Activity": {"Activity", "AppCompatActivity", "ActionBarActivity", "FragmentActivity", "ListActivity",
                      "TabActivity", "PreferenceActivity"},
         "Service": {"Service", "IntentService", "UmengBaseIntentService"},
         "BroadcastReceiver": {"BroadcastReceiver"},
         "ContentProvider": {"ContentProvider"}}
FILTERS = {
    PKG + ".activity.InitActivity": '<intent-filter><action android:name="android.intent.action.MAIN"/>'
                                     '<category android:name="android.intent.category.LAUNCHER"/></intent-filter>',
    PKG + ".view.badge.BadgeReceiver": '<intent-filter><action android:name="app.heart.beat"/></intent-filter>',
    PKG + ".upgrade.DownloadReceiver":
        '<intent-filter><action android:name="android.intent.action.DOWNLOAD_COMPLETE"/></intent-filter>',
    PKG + ".features.abeacon.AbeaconReceiver":
        '<intent-filter><action android:name="android.intent.action.BOOT_COMPLETED"/></intent-filter>',
}
EXPORTED = {PKG + ".wxapi.WXPayEntryActivity"}
# the older screens that go Up with NavUtils.navigateUpFromSameTask: the program's MainActivity holds the older root's place
PARENTS = {PKG + ".user.UserLoginActivity": ".activity.MainActivity",
           PKG + ".regularbus.CustomPathActivity": ".activity.MainActivity",
           PKG + ".regularbus.RegularBusTicketActivity": ".activity.MainActivity",
           PKG + ".regularbus.RegularBusVotePathDetailActivity": ".activity.MainActivity"}
# SDK services the app starts or binds; their stand-ins are in stubs/
SDK_SERVICES = ["com.tencent.android.tpush.service.XGPushService", "com.junkchen.blelib.BleService"]
PROVIDERS = {PKG + ".providers.ContextContentProvider": "shuttle.content_provider",
             PKG + ".content.AppContentProvider": "cn.normenex.www.content_provider"}

pom = open(os.path.join(ROOT, "pom.xml"), encoding="utf-8").read()
excl = [e.replace("**", "\x00").replace("*", "[^/]*").replace("\x00", ".*")
        for e in re.findall(r"<exclude>([^<]+)</exclude>", pom.split("<artifactId>maven-compiler-plugin")[1].split("</plugin>")[0])]
excl_re = re.compile("^(" + "|".join(excl) + ")$") if excl else None

classes = {}
toolbar = set()  # activities that set their own Toolbar as the action bar
for d, _, files in os.walk(SRC):
    for f in files:
        if not f.endswith(".java") or "$$" in f or "_ViewBinding" in f:
            continue
        rel = os.path.relpath(os.path.join(d, f), SRC)
        if excl_re and excl_re.match(rel):
            continue
        text = open(os.path.join(d, f), encoding="utf-8", errors="replace").read()
        if "setSupportActionBar(" in text:
            toolbar.add(rel[:-5].replace("/", "."))
        m = re.search(r"^public\s+(abstract\s+)?class\s+(\w+)(?:<[^{]*?>)?\s+extends\s+([\w.]+)", text, re.M)
        if m:
            classes[rel[:-5].replace("/", ".")] = (bool(m.group(1)), m.group(3).split(".")[-1])
simple = {}
for fq in classes:
    simple.setdefault(fq.split(".")[-1], []).append(fq)

def kind(fq, seen=()):
    abstract, parent = classes[fq]
    for k, names in BASES.items():
        if parent in names:
            return k
    for cand in simple.get(parent, []):
        if cand not in seen:
            k = kind(cand, seen + (fq,))
            if k:
                return k
    return None

def uses_toolbar(fq, seen=()):
    if fq in toolbar:
        return True
    return any(uses_toolbar(c, seen + (fq,)) for c in simple.get(classes[fq][1], []) if c not in seen)

tags = {"Activity": "activity", "Service": "service", "BroadcastReceiver": "receiver", "ContentProvider": "provider"}
out = {t: [] for t in tags.values()}
for fq in sorted(classes):
    k = kind(fq)
    if not k or classes[fq][0]:
        continue
    tag = tags[k]
    name = fq[len(PKG):] if fq.startswith(PKG + ".") else fq
    attrs = ' android:name="%s"' % name
    if tag == "provider":
        attrs += ' android:authorities="%s" android:exported="false"' % PROVIDERS.get(fq, fq)
    filt = FILTERS.get(fq)
    if tag == "activity" and uses_toolbar(fq):
        attrs += ' android:theme="@style/AppTheme.NoActionBar"'
    if fq == PKG + ".features.dialogs.DialogWindow":
        attrs += ' android:theme="@style/AppTheme.DialogHost"'
    if fq == PKG + ".upgrade.UpgradeDialogActivity":
        attrs += ' android:theme="@android:style/Theme.Dialog"'
    if fq in PARENTS:
        attrs += ' android:parentActivityName="%s"' % PARENTS[fq]
    if fq in EXPORTED:
        attrs += ' android:exported="true"'
    if filt:
        out[tag].append('        <%s%s android:exported="true">%s</%s>' % (tag, attrs, filt, tag))
    else:
        out[tag].append('        <%s%s/>' % (tag, attrs))

out["service"] += ['        <service android:name="%s"/>' % n for n in SDK_SERVICES]
app = PKG + ".core.NormenexApplication"
app_attr = '\n        android:name=".core.NormenexApplication"' if app in classes else ""
body = "\n".join(l for t in ("activity", "service", "receiver", "provider") for l in out[t])
manifest = '''<?xml version="1.0" encoding="utf-8"?>
<!-- Written by tools/manifest.py from the classes in the build; edit the script, not this file. -->
<manifest xmlns:android="http://schemas.android.com/apk/res/android"
    package="cn.com.calvelor.www"
    android:versionCode="442"
    android:versionName="4.4.2">
    <uses-sdk android:minSdkVersion="14" android:targetSdkVersion="34"/>
    <uses-permission android:name="android.permission.INTERNET"/>
    <uses-permission android:name="android.permission.ACCESS_NETWORK_STATE"/>
    <uses-permission android:name="android.permission.ACCESS_FINE_LOCATION"/>
    <uses-permission android:name="android.permission.CAMERA"/>
    <uses-permission android:name="android.permission.READ_PHONE_STATE"/>
    <uses-permission android:name="android.permission.WRITE_EXTERNAL_STORAGE"/>
    <uses-permission android:name="android.permission.RECEIVE_BOOT_COMPLETED"/>
    <application%s
        android:label="@string/app_name"
        android:icon="@drawable/ic_launcher"
        android:theme="@style/AppTheme">
        <!-- the WeChat app id that normenex.payment.result.WxPayManager reads (a placeholder: no WeChat here) -->
        <meta-data android:name="WX_APPID" android:value="wx0000000000000000"/>
%s
    </application>
</manifest>
''' % (app_attr, body)
open(os.path.join(ROOT, "src/main/AndroidManifest.xml"), "w", encoding="utf-8").write(manifest)
print("manifest: %s" % ", ".join("%d %s" % (len(v), k) for k, v in out.items()))
