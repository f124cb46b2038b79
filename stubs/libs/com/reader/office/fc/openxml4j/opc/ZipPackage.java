/*
 * Stand-in for the office viewer's (com.reader.office, not served) bundled openxml4j ZipPackage.
 * Working replacement: opens the OOXML package read-only with Apache POI's OPCPackage.
 */
package com.reader.office.fc.openxml4j.opc;

import org.apache.poi.openxml4j.exceptions.InvalidFormatException;
import org.apache.poi.openxml4j.opc.OPCPackage;
import org.apache.poi.openxml4j.opc.PackageAccess;
import org.apache.poi.openxml4j.opc.PackageRelationship;
import org.apache.poi.openxml4j.opc.PackageRelationshipCollection;

public class ZipPackage {

    private final OPCPackage pkg;

    public ZipPackage(String path) throws InvalidFormatException {
        pkg = OPCPackage.open(path, PackageAccess.READ);
    }

    public PackageRelationshipCollection getRelationshipsByType(String relationshipType) {
        return pkg.getRelationshipsByType(relationshipType);
    }

    public PackagePart getPart(PackageRelationship relationship) {
        return new PackagePart(pkg.getPart(relationship));
    }
}
