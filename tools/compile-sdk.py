#!/usr/bin/env python3
"""Writes android.content.Context and ContextWrapper from the android-all jar without their hidden getUser()
method, into a class directory used for compiling only.

The public SDK the app is written against has no Context.getUser(); Robolectric's android-all, which this build
compiles against, has it (a hidden API), and it would clash with MyApplication.getUser(). The copies are removed
again before the tests run, so Robolectric runs the real classes.
usage: compile-sdk.py <android-all.jar> <classes-dir>
"""
import os
import struct
import sys
import zipfile


def without_method(data, name, desc):
    count = struct.unpack('>H', data[8:10])[0]
    pool = [None] * count
    i, k = 10, 1
    while k < count:
        tag = data[i]
        if tag == 1:
            length = struct.unpack('>H', data[i + 1:i + 3])[0]
            pool[k] = data[i + 3:i + 3 + length].decode('utf-8', 'replace')
            i += 3 + length
        elif tag in (7, 8, 16, 19, 20):
            i += 3
        elif tag == 15:
            i += 4
        elif tag in (3, 4, 9, 10, 11, 12, 17, 18):
            i += 5
        elif tag in (5, 6):
            i += 9
            k += 1
        else:
            raise ValueError('constant pool tag %d' % tag)
        k += 1
    i += 6
    i += 2 + 2 * struct.unpack('>H', data[i:i + 2])[0]

    def read_members(i):
        n = struct.unpack('>H', data[i:i + 2])[0]
        i += 2
        spans = []
        for _ in range(n):
            start = i
            name_index, desc_index, attributes = struct.unpack('>HHH', data[i + 2:i + 8])
            i += 8
            for _ in range(attributes):
                i += 6 + struct.unpack('>I', data[i + 2:i + 6])[0]
            spans.append((start, i, pool[name_index], pool[desc_index]))
        return i, spans

    i, _ = read_members(i)
    methods_at = i
    i, methods = read_members(i)
    kept = [m for m in methods if (m[2], m[3]) != (name, desc)]
    return (data[:methods_at] + struct.pack('>H', len(kept))
            + b''.join(data[s:e] for s, e, _, _ in kept) + data[i:])


jar, out = sys.argv[1], sys.argv[2]
with zipfile.ZipFile(jar) as z:
    for cls in ('android/content/Context', 'android/content/ContextWrapper'):
        data = without_method(z.read(cls + '.class'), 'getUser', '()Landroid/os/UserHandle;')
        os.makedirs(os.path.join(out, os.path.dirname(cls)), exist_ok=True)
        with open(os.path.join(out, cls + '.class'), 'wb') as f:
            f.write(data)
