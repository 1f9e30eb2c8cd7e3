-- Carto de la zone routière 27 : la D613 à Evreux (PR 40 à 42) et la D181 à Vernon (PR 12 et 13),
-- leurs PR et les communes qui les contiennent. Coordonnées en UTM 30N (zoneUTM et epsg par défaut).
CREATE TABLE geometry_columns (f_table_name TEXT, type TEXT);
INSERT INTO geometry_columns VALUES ('class2', 'LINESTRING'), ('pr', 'POINT'), ('zonecommune', 'POLYGON');
CREATE TABLE class2 (PK_UID INTEGER PRIMARY KEY, idgdf TEXT, nom TEXT, idgdfdeb TEXT, idgdffin TEXT, longueur TEXT, alertc TEXT, pr TEXT, distancepr TEXT, localisantalertc TEXT, distancealertc TEXT, sens TEXT, type TEXT, complement TEXT, prdebut TEXT, abscisseprdebut TEXT, Geometry BLOB);
INSERT INTO class2 VALUES (1, 'T1', 'D613', '', '', '2107', '', '40;41;42', '0;1053;2107', '', '', '', '3', '', '40', '0', NULL);
INSERT INTO class2 VALUES (2, 'T2', 'D181', '', '', '1004', '', '12;13', '0;1004', '', '', '', '3', '', '12', '0', NULL);
CREATE TABLE class2_localisation (x REAL, y REAL, indice INTEGER, id_geometry INTEGER, id_class2 INTEGER);
INSERT INTO class2_localisation VALUES (803416.4, 5438439.3, 0, 1, 1), (804399.9, 5438816.5, 1, 1, 1), (805383.4, 5439193.7, 2, 1, 1);
INSERT INTO class2_localisation VALUES (827358.3, 5447452.5, 0, 2, 2), (828300.0, 5447800.0, 1, 2, 2);
CREATE TABLE class2_bounds_localisation (id_class2 INTEGER, minx REAL, miny REAL, maxx REAL, maxy REAL);
INSERT INTO class2_bounds_localisation VALUES (1, 803416.4, 5438439.3, 805383.4, 5439193.7), (2, 827358.3, 5447452.5, 828300.0, 5447800.0);
CREATE TABLE pr (PK_UID INTEGER PRIMARY KEY, route TEXT, num TEXT, dpt TEXT, type TEXT, libelle TEXT, Geometry BLOB);
INSERT INTO pr VALUES (1, 'D613', '40', '27', 'PR', 'PR40', NULL), (2, 'D613', '41', '27', 'PR', 'PR41', NULL), (3, 'D613', '42', '27', 'PR', 'PR42', NULL);
INSERT INTO pr VALUES (4, 'D181', '12', '27', 'PR', 'PR12', NULL), (5, 'D181', '13', '27', 'PR', 'PR13', NULL);
CREATE TABLE pr_localisation (x REAL, y REAL, indice INTEGER, id_geometry INTEGER, id_pr INTEGER);
INSERT INTO pr_localisation VALUES (803416.4, 5438439.3, 0, 1, 1), (804399.9, 5438816.5, 0, 2, 2), (805383.4, 5439193.7, 0, 3, 3);
INSERT INTO pr_localisation VALUES (827358.3, 5447452.5, 0, 4, 4), (828300.0, 5447800.0, 0, 5, 5);
CREATE TABLE pr_bounds_localisation (id_pr INTEGER, minx REAL, miny REAL, maxx REAL, maxy REAL);
INSERT INTO pr_bounds_localisation VALUES (1, 803416.4, 5438439.3, 803416.4, 5438439.3), (2, 804399.9, 5438816.5, 804399.9, 5438816.5), (3, 805383.4, 5439193.7, 805383.4, 5439193.7);
INSERT INTO pr_bounds_localisation VALUES (4, 827358.3, 5447452.5, 827358.3, 5447452.5), (5, 828300.0, 5447800.0, 828300.0, 5447800.0);
CREATE TABLE zonecommune (PK_UID INTEGER PRIMARY KEY, nom TEXT, canton TEXT, insee TEXT, departement TEXT, codepostal TEXT, Geometry BLOB);
INSERT INTO zonecommune VALUES (1, 'Evreux', '', '27229', '27', '27000', NULL), (2, 'Vernon', '', '27681', '27', '27200', NULL);
CREATE TABLE zonecommune_localisation (x REAL, y REAL, indice INTEGER, id_geometry INTEGER, id_zonecommune INTEGER);
INSERT INTO zonecommune_localisation VALUES (802000, 5436000, 0, 1, 1), (807000, 5436000, 1, 1, 1), (807000, 5441000, 2, 1, 1), (802000, 5441000, 3, 1, 1), (802000, 5436000, 4, 1, 1);
INSERT INTO zonecommune_localisation VALUES (825000, 5445000, 0, 2, 2), (831000, 5445000, 1, 2, 2), (831000, 5450000, 2, 2, 2), (825000, 5450000, 3, 2, 2), (825000, 5445000, 4, 2, 2);
CREATE TABLE zonecommune_bounds_localisation (id_zonecommune INTEGER, minx REAL, miny REAL, maxx REAL, maxy REAL);
INSERT INTO zonecommune_bounds_localisation VALUES (1, 802000, 5436000, 807000, 5441000), (2, 825000, 5445000, 831000, 5450000);
