-- hf (period 2011-10-01 .. 2012-09-30): 640_1001 outpatient (prior HF by visit), 640_1002 HF hospitalization 5001,
-- 640_1003 aged 16 (would qualify both ways), 640_1004 encounter and discharge exactly at the period end,
-- 640_1005 encounter at the period start but HF exactly two years before it, 640_1006 8030 days old at the
-- start (prior HF by inpatient discharge), 640_1007 8029 days old.
INSERT INTO Dim.CPT VALUES (640, 1, '99213', 'Office visit');
INSERT INTO Dim.ICD VALUES (640, 10, '428.0', 'Congestive heart failure'), (640, 11, '401.9', 'Essential hypertension');
INSERT INTO Dim.LOINC VALUES (640, 20, '2823-3');
INSERT INTO Dim.NationalDrug VALUES (640, 31, '111', 'LISINOPRIL', 'LISINOPRIL 10MG'), (640, 32, '222', 'CARVEDILOL', 'CARVEDILOL 25MG');
INSERT INTO Dim.PlaceOfDisposition VALUES (640, 40, 'HOME');
INSERT INTO hfa.AthenaMapCPT VALUES ('99213', 'Outpatient_Encounter');
INSERT INTO hfa.AthenaMapICD VALUES ('428.0', 'Heart_failure_N'), ('401.9', 'Hypertension');
INSERT INTO hfa.AthenaMapLabs VALUES ('2823-3', 'Potassium');
INSERT INTO hfa.AthenaMapDrugs VALUES ('111', 'Lisinopril', 'lisinopril'), ('222', 'Carvedilol', 'carvedilol');
INSERT INTO hfa.AthenaMapVitals VALUES ('WEIGHT', 'Weight');
INSERT INTO hfa.AthenaMapAllergyReactant VALUES ('PENICILLIN', 'Penicillin');
INSERT INTO hfa.AthenaMapAllergyReactions VALUES ('HIVES', 'Hives');
INSERT INTO hfa.AthenaMapPatientMovement VALUES ('1', 'DispositionType', 'Regular'), ('HOME', 'PlaceofDisposition', 'Home');

INSERT INTO Src.SPatient VALUES (640, 1001, '1001', '1950-01-01', 'White', 'M', NULL),
  (640, 1002, '1002', '1940-05-05', 'Black', 'F', '2012-08-01'), (640, 1003, '1003', '1995-01-01', 'White', 'M', NULL),
  (640, 1004, '1004', '1950-01-01', 'White', 'M', NULL), (640, 1005, '1005', '1950-01-01', 'White', 'F', NULL),
  (640, 1006, '1006', '1989-10-06', 'White', 'F', NULL), (640, 1007, '1007', '1989-10-07', 'White', 'M', NULL);
INSERT INTO Src.VProcedure VALUES (640, 1001, '2012-03-15 10:00:00', 1), (640, 1003, '2012-03-15 10:00:00', 1),
  (640, 1004, '2012-09-30 00:00:00', 1), (640, 1005, '2011-10-01 00:00:00', 1), (640, 1006, '2012-01-10', 1),
  (640, 1007, '2012-01-10', 1);
INSERT INTO Src.VDiagnosis VALUES (640, 1001, '2011-01-15 09:00:00', 10), (640, 1001, '2012-03-15 10:00:00', 11),
  (640, 1003, '2011-01-15', 10), (640, 1004, '2011-01-15', 10), (640, 1005, '2009-10-01 00:00:00', 10),
  (640, 1007, '2011-01-15', 10);
INSERT INTO Src.InpatientDiagnosis VALUES (640, 1006, '2009-09-20', '2009-10-05', 10),
  (640, 1002, '2012-04-01 08:00:00', '2012-04-10 12:30:00', 10);
INSERT INTO Src.Inpatient VALUES (5001, 640, 1002, '2012-04-01 08:00:00', '2012-04-10 12:30:00', '1', 40, 10, 9),
  (5003, 640, 1003, '2012-05-01', '2012-05-05', '1', 40, 10, 4), (5004, 640, 1004, '2012-09-20', '2012-09-30', '1', 40, 10, 10);
-- 1001: an open prescription and a cancelled one; 1002 (discharged 12:30): issued within discharge + 30 days, and after it
INSERT INTO Src.RxOutpat VALUES (640, 1001, 'R1', 'ACTIVE', '2012-01-15 10:00:00', NULL, 1, 31, '111'),
  (640, 1001, 'R2', 'DISCONTINUED', '2011-11-01', '2012-02-01', 1, 32, '222'),
  (640, 1002, 'R3', 'ACTIVE', '2012-05-10 09:00:00', '2012-08-05', 1, 31, '111'),
  (640, 1002, 'R4', 'ACTIVE', '2012-05-11 09:00:00', '2012-08-20', 1, 32, '222');
INSERT INTO Src.LabChem VALUES (640, 1001, '2012-02-01 08:00:00', 20, 4.2);
INSERT INTO Src.VitalSign VALUES (640, 1001, '2012-02-01 08:30:00', 'BLOOD PRESSURE', '130/80', 130, 80),
  (640, 1001, '2012-02-01 08:30:00', 'WEIGHT', '180', NULL, NULL);
INSERT INTO Src.PatientAllergies VALUES (1, 640, 1001, '2011-05-01', 'PENICILLIN');
INSERT INTO Src.PATIENT_ALLEX_REACTIONS_120_81 VALUES (1, 7);
INSERT INTO Src.SIGNSYMPTOMS_120_83 VALUES (7, 'HIVES');
INSERT INTO hfa.AthenaEjectionFractions VALUES (640, 1001, '35', 'Y', '2012-03-01'), (640, 1002, '30', 'Y', '2012-04-05');
