#!/usr/bin/env python3
"""The Android part of the Maven build (run by exec-maven-plugin in generate-sources).

1. Unpacks each AAR that the dependency plugin listed (target/aars-main.txt, aars-test.txt) and
   puts its classes on the class path: target/classes for the app's, target/test-classes for the
   test-only ones.
2. Compiles src/main/res together with every AAR's res with Debian's aapt (v1, API 29 framework)
   into target/resources.ap_, after rewriting the few newer resource forms aapt v1 rejects.
3. Writes the R classes (the app's, each library package's with its own symbols, and the tree's
   other R packages) and compiles them into target/classes.
4. Writes com/android/tools/test_config.properties so Robolectric finds the merged resources.
"""
import os
import re
import shutil
import subprocess
import sys
import zipfile

BASE, TARGET = sys.argv[1], sys.argv[2]
APP_PACKAGE = 'com.sysalor.quickart'
# R packages the tree imports besides the app's own: each gets a copy of the app's symbols.
TREE_R_PACKAGES = [
    'com.sysalor.did', 'com.obsavel.videoeditor.timelineview', 'com.lornelio.colorpicker',
    'com.obsavel.libenjoyvideoeditor', 'saver.ins.fb.twitter.storydownloader', 'hl.productor.aveditor',
    'com.sysalor.ad', 'com.galvarix.gradient',
]
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
AAR_DIR = os.path.join(TARGET, 'aar')
GEN = os.path.join(TARGET, 'generated-r')


def read_list(name):
    path = os.path.join(TARGET, name)
    if not os.path.exists(path):
        return []
    text = open(path).read().strip()
    return [p for p in text.split(os.pathsep) if p.endswith('.aar')] if text else []


def unpack(aar, classes_dir):
    name = os.path.basename(aar)[:-4]
    out = os.path.join(AAR_DIR, name)
    stamp = os.path.join(out, '.unpacked')
    if not os.path.exists(stamp):
        shutil.rmtree(out, ignore_errors=True)
        with zipfile.ZipFile(aar) as z:
            z.extractall(out)
        open(stamp, 'w').close()
    cstamp = os.path.join(classes_dir, '.aar-' + name)
    if not os.path.exists(cstamp):
        jars = [os.path.join(out, 'classes.jar')]
        libs = os.path.join(out, 'libs')
        if os.path.isdir(libs):
            jars += [os.path.join(libs, j) for j in sorted(os.listdir(libs)) if j.endswith('.jar')]
        for jar in jars:
            if not os.path.exists(jar):
                continue
            with zipfile.ZipFile(jar) as z:
                for info in z.infolist():
                    if info.is_dir():
                        continue
                    dest = info.filename
                    if dest.startswith('META-INF/') and dest.endswith('.kotlin_module'):
                        dest = 'META-INF/' + name + '-' + os.path.basename(dest)
                    path = os.path.join(classes_dir, dest)
                    os.makedirs(os.path.dirname(path), exist_ok=True)
                    with z.open(info) as src, open(path, 'wb') as dst:
                        shutil.copyfileobj(src, dst)
        os.makedirs(classes_dir, exist_ok=True)
        open(cstamp, 'w').close()
    return name, out


def framework_attrs():
    cache = os.path.join(TARGET, 'framework-attrs.txt')
    if not os.path.exists(cache):
        dump = subprocess.run(['aapt', 'dump', 'resources', FRAMEWORK], check=True,
                              stdout=subprocess.PIPE).stdout.decode('utf-8', 'replace')
        names = sorted(set(re.findall(r'android:attr/(\w+)', dump)))
        open(cache, 'w').write('\n'.join(names))
    return set(open(cache).read().split())


def patch_res(src, dst, known_attrs):
    """Copies an AAR's res folder, rewriting what aapt v1 (API 29) rejects."""
    macros = {}
    for root, _, files in os.walk(src):
        for f in files:
            if f.endswith('.xml') and os.path.basename(root).startswith('values'):
                text = open(os.path.join(root, f), encoding='utf-8').read()
                for m in re.finditer(r'<macro name="([^"]+)">([^<]*)</macro>', text):
                    macros[m.group(1)] = m.group(2).strip()

    def missing(m):
        return m.group(1) not in known_attrs

    for root, _, files in os.walk(src):
        rel = os.path.relpath(root, src)
        folder = os.path.basename(root)
        for f in files:
            path = os.path.join(root, f)
            out = os.path.join(dst, rel, f)
            os.makedirs(os.path.dirname(out), exist_ok=True)
            if not f.endswith('.xml'):
                shutil.copyfile(path, out)
                continue
            text = open(path, encoding='utf-8').read()
            text = re.sub(r'@macro/([\w.]+)', lambda m: macros.get(m.group(1), m.group(0)), text)
            if folder.startswith('values'):
                text = re.sub(r'<macro name="[^"]+">[^<]*</macro>', '', text)
                text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
                text = re.sub(r'<id name="([^"]+)"\s*>\s*</id>', r'<item type="id" name="\1"/>', text)
                text = re.sub(r'(<attr name="android:[^"]+")\s+format="[^"]*"', r'\1', text)
                text = re.sub(r'<attr format="[^"]*"\s+(name="android:[^"]+")', r'<attr \1', text)
                text = re.sub(r'<dimen name="([^"]+)">([^<]*%)</dimen>',
                              r'<item type="dimen" format="fraction" name="\1">\2</item>', text)
                # android: attributes that API 29 lacks become local attributes of the same field name
                text = re.sub(r'<attr name="android:(\w+)"\s*/>',
                              lambda m: ('<attr name="android_%s" format="reference|color|dimension|float|'
                                         'integer|boolean|string"/>' % m.group(1)) if missing(m) else m.group(0),
                              text)
                text = re.sub(r'<item name="android:(\w+)">[^<]*</item>',
                              lambda m: '' if missing(m) else m.group(0), text)
            else:
                text = text.replace('"@id/', '"@+id/')
                text = re.sub(r'\s+android:(\w+)="[^"]*"', lambda m: '' if missing(m) else m.group(0), text)
            open(out, 'w', encoding='utf-8').write(text)


def manifest_package(aar_dir):
    path = os.path.join(aar_dir, 'AndroidManifest.xml')
    if not os.path.exists(path):
        return None
    m = re.search(r'package="([^"]+)"', open(path, encoding='utf-8', errors='replace').read())
    return m.group(1) if m else None


def read_symbols(path):
    """R.txt: 'int type name value' or 'int[] styleable name { ... }'."""
    symbols = {}
    for line in open(path):
        parts = line.strip().split(' ', 3)
        if len(parts) == 4:
            symbols[(parts[1], parts[2])] = (parts[0], parts[3])
    return symbols


def write_r(package, symbols, out_dir):
    by_type = {}
    for (rtype, name), (jtype, value) in sorted(symbols.items()):
        by_type.setdefault(rtype, []).append((jtype, name, value))
    lines = ['package %s;' % package, '', 'public final class R {']
    for rtype in sorted(by_type):
        lines.append('  public static final class %s {' % rtype)
        for jtype, name, value in by_type[rtype]:
            if jtype == 'int[]':
                value = 'new int[]' + value
            lines.append('    public static final %s %s = %s;' % (jtype, name, value))
        lines.append('  }')
    lines.append('}')
    path = os.path.join(out_dir, package.replace('.', '/'), 'R.java')
    os.makedirs(os.path.dirname(path), exist_ok=True)
    open(path, 'w').write('\n'.join(lines) + '\n')
    return path


def main():
    main_aars = read_list('aars-main.txt')
    test_only = [a for a in read_list('aars-test.txt') if a not in set(main_aars)]
    classes = os.path.join(TARGET, 'classes')
    test_classes = os.path.join(TARGET, 'test-classes')
    unpacked = [unpack(a, classes) for a in main_aars]
    for a in test_only:
        unpack(a, test_classes)

    known = framework_attrs()
    res_dirs = []
    for name, out in unpacked:
        res = os.path.join(out, 'res')
        if os.path.isdir(res) and os.listdir(res):
            patched = os.path.join(TARGET, 'aar-res', name)
            if not os.path.exists(patched + '.patched'):
                shutil.rmtree(patched, ignore_errors=True)
                patch_res(res, patched, known)
                open(patched + '.patched', 'w').close()
            res_dirs.append(patched)

    symbols_dir = os.path.join(TARGET, 'r-symbols')
    shutil.rmtree(GEN, ignore_errors=True)
    os.makedirs(symbols_dir, exist_ok=True)
    os.makedirs(GEN, exist_ok=True)
    assets = os.path.join(BASE, 'src/main/assets')
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
           '--max-res-version', '29', '-M', os.path.join(BASE, 'src/main/AndroidManifest.xml'),
           '-I', FRAMEWORK, '-S', os.path.join(BASE, 'src/main/res')]
    for d in res_dirs:
        cmd += ['-S', d]
    if os.path.isdir(assets):
        cmd += ['-A', assets]
    cmd += ['-J', os.path.join(TARGET, 'aapt-r'), '--output-text-symbols', symbols_dir,
            '-F', os.path.join(TARGET, 'resources.ap_')]
    os.makedirs(os.path.join(TARGET, 'aapt-r'), exist_ok=True)
    old_rtxt = os.path.join(symbols_dir, 'R.txt')
    old = read_symbols(old_rtxt) if os.path.exists(old_rtxt) else None
    subprocess.run(cmd, check=True)

    app = read_symbols(os.path.join(symbols_dir, 'R.txt'))
    if old is not None and old != app:
        # javac inlines R's constants and recompiles only when a Java source changed: with new
        # resource numbers, its stale-state is dropped so every Java class is compiled again.
        shutil.rmtree(os.path.join(TARGET, 'maven-status', 'maven-compiler-plugin'), ignore_errors=True)
    sources = [write_r(APP_PACKAGE, app, GEN)]
    for package in TREE_R_PACKAGES:
        sources.append(write_r(package, app, GEN))
    done = {APP_PACKAGE, *TREE_R_PACKAGES}
    for name, out in unpacked:
        package = manifest_package(out)
        rtxt = os.path.join(out, 'R.txt')
        if not package or package in done or not os.path.exists(rtxt):
            continue
        done.add(package)
        own = {k: app.get(k, v) for k, v in read_symbols(rtxt).items()}
        if own:
            sources.append(write_r(package, own, GEN))
    listing = os.path.join(TARGET, 'generated-r.txt')
    open(listing, 'w').write('\n'.join(sources) + '\n')
    subprocess.run(['javac', '-nowarn', '-encoding', 'UTF-8', '-d', classes, '@' + listing], check=True)

    config = os.path.join(test_classes, 'com/android/tools/test_config.properties')
    os.makedirs(os.path.dirname(config), exist_ok=True)
    merged_assets = assets if os.path.isdir(assets) else os.path.join(TARGET, 'no-assets')
    os.makedirs(merged_assets, exist_ok=True)
    with open(config, 'w') as f:
        f.write('android_merged_manifest=%s\n' % os.path.join(BASE, 'src/main/AndroidManifest.xml'))
        f.write('android_merged_assets=%s\n' % merged_assets)
        f.write('android_resource_apk=%s\n' % os.path.join(TARGET, 'resources.ap_'))
        f.write('android_custom_package=%s\n' % APP_PACKAGE)


if __name__ == '__main__':
    main()
