#!/usr/bin/env python3
"""Library resources for Debian's aapt (v1), called by android-build.sh.

aar-res.py TARGET FRAMEWORK_APK: copies each main AAR's res/ to TARGET/aar-res/<aar>, rewriting what
  only aapt2 reads, and lists the copies in TARGET/aar-res-dirs.txt.
aar-res.py TARGET FRAMEWORK_APK --library-r: writes an R class for each AAR package whose fields
  point at the app's R (aapt's TARGET/R.txt holds every symbol), as the Android build does.
"""
import os, re, shutil, subprocess, sys, xml.etree.ElementTree as ET

target, fw = sys.argv[1], sys.argv[2]
aars = os.path.join(target, 'aars', 'main')


def framework_attrs():
    cache = os.path.join(target, 'framework-attrs.txt')
    if not os.path.exists(cache):
        out = subprocess.run(['aapt', 'dump', 'resources', fw], stdout=subprocess.PIPE, text=True).stdout
        names = sorted(set(re.findall(r'android:attr/(\w+)', out)))
        with open(cache, 'w') as f:
            f.write('\n'.join(names))
    return set(open(cache).read().split())


def rewrite_values(text, known):
    text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<id name="([^"]+)">\s*</id>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<dimen name="([^"]+)">([0-9.]+%)</dimen>',
                  r'<item name="\1" type="dimen" format="fraction">\2</item>', text)
    text = re.sub(r'<macro\b[^>]*>.*?</macro>', '', text, flags=re.S)
    local = set()

    def styleable(m):
        body = m.group(0)
        body = re.sub(r'<attr format="[^"]*" name="(android:[^"]+)"\s*/>', r'<attr name="\1"/>', body)
        body = re.sub(r'<attr name="(android:[^"]+)" format="[^"]*"\s*/>', r'<attr name="\1"/>', body)

        def unknown(a):
            if a.group(1) in known:
                return a.group(0)
            local.add(a.group(1))
            return '<attr name="android_%s"/>' % a.group(1)
        return re.sub(r'<attr name="android:(\w+)"\s*/>', unknown, body)
    text = re.sub(r'<declare-styleable\b.*?</declare-styleable>', styleable, text, flags=re.S)
    text = re.sub(r'\s*<item name="android:(\w+)"[^>]*>[^<]*</item>',
                  lambda m: m.group(0) if m.group(1) in known else '', text)
    if local:
        decl = ''.join('\n    <attr name="android_%s" format="reference|color|dimension|float|integer|string|boolean|fraction"/>' % a
                       for a in sorted(local))
        text = re.sub(r'(<resources[^>]*>)', lambda m: m.group(1) + decl, text, count=1)
    return text


def copy_res():
    known = framework_attrs()
    out_dirs = []
    base = os.path.join(target, 'aar-res')
    shutil.rmtree(base, ignore_errors=True)
    for name in sorted(os.listdir(aars)):
        res = os.path.join(aars, name, 'res')
        if not os.path.isdir(res) or not os.listdir(res):
            continue
        dst = os.path.join(base, name)
        shutil.copytree(res, dst)
        for root, _, files in os.walk(dst):
            folder = os.path.basename(root)
            for fn in files:
                if not fn.endswith('.xml'):
                    continue
                p = os.path.join(root, fn)
                text = open(p, encoding='utf-8').read()
                if folder.startswith('values'):
                    new = rewrite_values(text, known)
                else:
                    new = re.sub(r'"@id/', '"@+id/', text)
                if new != text:
                    open(p, 'w', encoding='utf-8').write(new)
        out_dirs.append(dst)
    with open(os.path.join(target, 'aar-res-dirs.txt'), 'w') as f:
        f.write(''.join(d + '\n' for d in out_dirs))


def library_r():
    app = {}
    for line in open(os.path.join(target, 'R.txt')):
        parts = line.split(' ', 3)
        app.setdefault(parts[1], set()).add(parts[2])
    packages = {}
    for name in sorted(os.listdir(aars)):
        d = os.path.join(aars, name)
        rtxt, manifest = os.path.join(d, 'R.txt'), os.path.join(d, 'AndroidManifest.xml')
        if not (os.path.isfile(rtxt) and os.path.isfile(manifest)) or os.path.getsize(rtxt) == 0:
            continue
        pkg = ET.parse(manifest).getroot().get('package')
        if not pkg or pkg == 'com.quasatro.youbo':
            continue
        fields = packages.setdefault(pkg, {})
        for line in open(rtxt):
            parts = line.split(' ', 3)
            if len(parts) >= 3 and parts[2] in app.get(parts[1], ()):
                fields.setdefault(parts[1], {})[parts[2]] = parts[0]
    for pkg, types in packages.items():
        lines = ['package %s;' % pkg, '', 'public final class R {']
        for t in sorted(types):
            lines.append('  public static final class %s {' % t)
            for n, jt in sorted(types[t].items()):
                final = '' if jt == 'int[]' else 'final '
                lines.append('    public static %s%s %s = com.quasatro.youbo.R.%s.%s;' % (final, jt, n, t, n))
            lines.append('  }')
        lines.append('}')
        path = os.path.join(target, 'generated-sources', 'r', *pkg.split('.'), 'R.java')
        os.makedirs(os.path.dirname(path), exist_ok=True)
        open(path, 'w').write('\n'.join(lines) + '\n')


if len(sys.argv) > 3 and sys.argv[3] == '--library-r':
    library_r()
else:
    copy_res()
